/*
 * Walks a storage path recursively and returns one flat list with a result for each file it
 * reaches, recording how that file was handled. The constructor loads the list of ignored names
 * once with the session, and every name check, including those in recursive calls, compares
 * against it. Directories are listed and their entries processed in turn. A zip file may first be
 * moved to a unique name when requested. It is then unzipped, and the folder named after it is
 * listed and processed the same way, so the zip's own entry comes before the entries of its
 * contents.
 */
package com.obvivia.facturable.comprobantesFiscales.validacion;

import com.obvivia.facturable.comprobantesFiscales.bl.ArchivoIgnoradoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ArchivoIgnoradoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.ProcesamientoArchivo;
import com.obvivia.facturable.comprobantesFiscales.to.ArchivoIgnoradoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoProcesaArchivoVO;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exceptions.bl.InvalidParameterException;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesadorArchivos{
	/**
	 * Loaded once in the constructor and reused by ignorarArchivo for every path this instance
	 * processes.
	 */
	private ArrayList<ArchivoIgnoradoTO> ignorados;
	private Logger log = LoggerFactory.getLogger(ProcesadorArchivos.class);

	public ProcesadorArchivos(DBSessionTO session){
		ArchivoIgnoradoBL archivoIgnoradoBl = new ArchivoIgnoradoBLImp();
		ignorados = archivoIgnoradoBl.getArchivoIgnoradoList(session);
	}
	
	/**
	 * Recursion appends each child's results to this call's list; hacerUnico only affects files
	 * with a zip extension.
	 */
	public ArrayList<ResultadoProcesaArchivoVO> procesa(StorageRequest fileName, Boolean hacerUnico){
		ArrayList<ResultadoProcesaArchivoVO> archivos = new ArrayList<ResultadoProcesaArchivoVO>();

		if(StorageHelper.isFile(fileName)){
			if(!this.ignorarArchivo(fileName.getFileName())){
				//renombra los archivos si se considero necesario
				try{
					// The inner if has no braces and belongs to the outer one, so both conditions
					// must hold before renaming.
					if(hacerUnico && FileUtilities.tieneExtension(fileName.getFileName()))
						if(FileUtilities.extensionIs(fileName.getFileName(),Extension.ZIP.getExtension())){
							// Reassigned so the unzip, the listing and the result entries below
							// all use the renamed file.
							fileName = this.hacerArchivoUnico(fileName);
						}
				} catch(StorageException e) {
					log.error(e.getMessage(),e);
					// On a rename failure the result carries the original request and nothing is
					// unzipped.
					archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.ERROR_AL_RENOMBRAR));
					return archivos;
				}
				
				if(FileUtilities.tieneExtension(fileName.getFileName())){
					if(FileUtilities.extensionIs(fileName.getFileName(),Extension.ZIP.getExtension())){
						try {
							StorageHelper.unzip(fileName);
						} catch (StorageException e) {
							log.error(e.getMessage()+" zip: "+fileName.getPathForFileSystem(),e);
							archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.ERROR_AL_DESCOMPRIMIR));
							return archivos;
						}
						// Added before the contents are listed, so the zip itself counts as
						// processed even if listing fails below.
						archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.SIN_PROBLEMAS));
		
						try {
							// Example: "facturas.zip" in subfolder "in" gives "facturas", and the
							// request below points at folder "in/facturas" with an empty file
							// name.
							String unzipped = FileUtilities.quitarExtension(fileName.getFileName());
							List<StorageRequest> descomprimidos=null;
							descomprimidos = StorageHelper.list(fileName.clone().setSubFolder(fileName.getSubFolder()+"/"+unzipped).setFileName(""));
							if(descomprimidos.size()>0){
								log.debug("unzipped dir con archivos");
								log.debug("Total archivos: "+descomprimidos.size());
								for(StorageRequest file:descomprimidos)
									archivos.addAll(procesa(file,hacerUnico));
							}else{
								log.debug("unzipped dir vacio");
							}
						} catch (IllegalArgumentException e) {
							// Returns what has been gathered so far, which already holds the zip's
							// own entry.
							return archivos;
						}
						
					}else{
						archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.SIN_PROBLEMAS));
					}
				}else
					archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.SIN_EXTENSION));
			}else{
				archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.IGNORADO_POR_NOMBRE_INVALIDO));
			}
		}else{
			// A directory gets no entry of its own unless its name is ignored; an empty one adds
			// nothing to the list.
			if(StorageHelper.isDirectory(fileName)){
				if(!this.ignorarArchivo(fileName.getFileName())){
					List<StorageRequest> subfiles=null;
					subfiles = StorageHelper.list(fileName);
					if(subfiles.size()>0){
						log.debug("directorio con archivos");
						log.debug("Total archivos: "+subfiles.size());
						for(StorageRequest file:subfiles)
							archivos.addAll(procesa(file,hacerUnico));
					}else{
						log.debug("directorio vacío");
					}
				}else{
					archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.IGNORADO_POR_NOMBRE_INVALIDO));
				}
			}
			else{
				log.error("Imposible determinar si la ruta"+fileName+" es un archivo o un directorio");
				// Paths that are neither a file nor a directory end here with a single
				// INDETERMINADO entry.
				archivos.add(new ResultadoProcesaArchivoVO(fileName,ProcesamientoArchivo.INDETERMINADO));
				return archivos;
			}
		}


		return archivos;
	}
	
	/**
	 * Builds a new name with StringUtilities.hacerNombreUnico, keeps the rest of the request,
	 * moves the file there and returns the new request; directories are refused with a
	 * StorageException.
	 */
	private StorageRequest hacerArchivoUnico(StorageRequest fileName) throws StorageException{
		if(StorageHelper.isDirectory(fileName)){
			throw new StorageException("El archivo es un directorio");
		}else{
			String nuevoNombre = StringUtilities.hacerNombreUnico(fileName.getFileName());
			StorageRequest srN = fileName.clone().setFileName(nuevoNombre);
			StorageHelper.moveFile(new StorageMoveRequest(fileName,srN));
			return srN;
		}
	}
	
	/**
	 * Creates a business-logic instance on each call and checks the name against the cached list.
	 */
	private boolean ignorarArchivo(String fileName){
		ArchivoIgnoradoBL bl = new ArchivoIgnoradoBLImp();
		return bl.ignorarArchivo(fileName, ignorados);
	}
}
