/*
 * Manages files in the accounting repository: each file is a database row plus a stored object. An
 * upload waits in the temp subfolder; insert measures it in kilobytes, charges that size to the
 * quota kept by the parent class, creates the row, moves the file to its final name and saves that
 * name on the row. Update goes through the same path only when the file name changes, refunding
 * the old size first, and delete removes the row, then the stored file, then refunds the size. The
 * GenericBL insert, update and delete overloads that take no quota owner return null, so callers
 * use the overloads that take an id and entity type.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.contabilidad.daoImp.ArchivoRepositorioDAOImp;
import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.ArchivoRepositorioVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.exceptions.bl.InvalidParameterException;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.StorageInstances;
import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchivoRepositorioBLImp extends AbstractArchivoRepositorioBLImp  implements GenericBL<ArchivoRepositorioTO>{
	private static final Logger log = LoggerFactory.getLogger(ArchivoRepositorioBLImp.class);
	/**
	 * Data access for the repository rows; created once per instance in the constructor.
	 */
	private  ArchivoRepositorioDAOImp dao;
	
	
	public ArchivoRepositorioBLImp() {
		super();
		dao = new ArchivoRepositorioDAOImp();
	}
	
	/**
	 * Chooses whose quota to charge: the company's type when a folio record exists for the
	 * company, otherwise the office's type when it has one, otherwise null. Only the presence of a
	 * record counts, not its free amount, and lookup failures count as no record.
	 */
	public Integer tipoFoliosConsumo(Integer idDespacho, Integer idEmpresa, DBSessionTO session) {
		FolioAdminTO folioE =  null;
		FolioAdminTO folioD =  null;
		
		try{
			folioE = getEspacioDisponible( idEmpresa, TipoEntidad.CLIENTE_FACTURABLE.getTipo(), session);
		}catch (FolioFacturableException e) {
			folioE = null;
		}
		
		try{
			folioD = getEspacioDisponible( idDespacho, TipoEntidad.DESPACHO.getTipo(), session);
		}catch (FolioFacturableException e) {
			folioD = null;
		}
		
		if (folioE != null)
			return TipoEntidad.CLIENTE_FACTURABLE.getTipo();
		else if (folioD != null)
			return TipoEntidad.DESPACHO.getTipo();
		
		return null;
	}
	
	/**
	 * Returns a transfer object whose size holds the free kilobytes (originales minus consumidos),
	 * or zero when there is no record or the lookup fails.
	 */
	public ArchivoRepositorioTO getTotalEspacioDisponible( Integer id, Integer tipoEntidad,DBSessionTO session){
		ArchivoRepositorioTO resultado= new ArchivoRepositorioTO();
		resultado.setSize(BigDecimal.ZERO);
		
		try {
			FolioAdminTO folio= getEspacioDisponible( id, tipoEntidad, session);
			if(folio!=null ){
				int disponibles= folio.getOriginales()-folio.getConsumidos();
				resultado.setSize(new BigDecimal(disponibles));
			}
		} catch (FolioFacturableException e) {}
		
		return resultado;
	}
	
	public ArchivoRepositorioTO getTotalEspacioUtilizado(DBSessionTO session){
		return dao.getTotalEspacioUtilizado(session);
	}
	
	@Override
	public ArchivoRepositorioTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	@Override
	public ArrayList<ArchivoRepositorioTO> getByEntity(ArchivoRepositorioTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	public ArrayList<ArchivoRepositorioVO> getBySearch(ArchivoRepositorioTO entity, DBSessionTO session) {
		return dao.getBySearch(entity, session);
	}
	
	/**
	 * Steps run in order: name check, size, quota charge, row insert, file move, row update. The
	 * row id must exist before the move because it becomes part of the stored file name.
	 */
	public ResultadoWS insert(ArchivoRepositorioTO entity, Integer id, Integer tipoEntidad, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		
		entity.setIdUsuario(session.getIdUsuario());
		// Names with a ".." path segment are rejected before anything is charged or written.
		if(contieneDirectorioPadre(entity.getNombre())){
			resultado.setResultado(0);
			resultado.setMensaje("Nombre de archivo no válido");
			return resultado;
		}
		//tamaño del Archivo
		int sizeArchivo= tamanioArchivo(entity.getNombre(), true, session);
		entity.setSize(new BigDecimal(sizeArchivo));
		
		//si tiene espacio lo insertamos
		try {
			procesaConsumoEspacio(entity, id, tipoEntidad, session );
		} catch (FolioFacturableException e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
		
		resultado = dao.insert(entity, session);
		if(resultado.getResultado()!=0){
			ArchivoRepositorioVO archivoRepositorioVO= new ArchivoRepositorioVO();
			// Exercise 0 is used when the file has no exercise, which renders as 0000 in the
			// stored name.
			if(entity.getIdEjercicio()!=null && entity.getIdEjercicio()>0){
				EjercicioBLImp ejercicioBL= new EjercicioBLImp();
				EjercicioTO find= ejercicioBL.getById(entity.getIdEjercicio(),session);
				archivoRepositorioVO.setEjercicio(find.getEjercicio());
			}else{
				archivoRepositorioVO.setEjercicio(0);
			}
			
			
			archivoRepositorioVO.setMes(entity.getMes());
			entity.setIdArchivo(resultado.getValor());
			archivoRepositorioVO.setIdArchivo(resultado.getValor());
			String nombreArchivo= null;
			try {
				nombreArchivo = renombrarArchivo(entity.getNombre(), archivoRepositorioVO, session);
			} catch (StorageException | InvalidParameterException e) {
				resultado.setResultado(0);
				resultado.setMensaje("No se pudo renombrar el archivo");
				return resultado;
			}
			
			entity.setArchivo(nombreArchivo);
			// Only the part after the last separator from the bundle is kept as the display name;
			// with no separator lastIndexOf gives -1, so the whole name is kept.
			entity.setNombre(entity.getNombre().substring(entity.getNombre().lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_BARRA))+1));
			dao.update(entity, session);
		}
		return resultado;
	}
	
	/**
	 * A name differing only in letter case counts as unchanged, so only the row is updated and no
	 * space is charged or refunded.
	 */
	public ResultadoWS update(ArchivoRepositorioTO entity, Integer id, Integer tipoEntidad,DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		
		ArchivoRepositorioTO archivoRepDB= dao.getById(entity.getIdArchivo(), session);
		//si cambio el nombre del archivo entonces se tiene un nuevo archivo y se debe actualizar el tamaño
		if(archivoRepDB.getNombre().compareToIgnoreCase(entity.getNombre())!=0){
			if(contieneDirectorioPadre(entity.getNombre())){
				resultado.setResultado(0);
				resultado.setMensaje("Nombre de archivo no válido");
				return resultado;
			}
			//borramos el archivo anterior
			String anio= String.format("%s", entity.getFecha().getYear());
			// The old size is refunded before the new size is charged; the old stored file is
			// deleted only once the new size has been charged.
			
			//Bonificamos folios
			try {
				procesaBonificacionEspacio(entity, id, tipoEntidad, session );
			} catch (FolioFacturableException e) {
				resultado.setValor(0);
				resultado.setMensaje(e.getMessage());
				return resultado;
			}
			
			//tamaño del Archivo
			BigDecimal sizeAnterior= entity.getSize();
			int sizeArchivo= tamanioArchivo(entity.getNombre(), true, session);
			entity.setSize(new BigDecimal(sizeArchivo));
			
			//si tiene espacio lo insertamos
			try {
				procesaConsumoEspacio(entity, id, tipoEntidad, session );
			} catch (FolioFacturableException e) {
				// Puts the old size back on the quota to undo the refund made above; if that also
				// fails, the error is only logged and the caller still gets the first failure.
				entity.setSize(sizeAnterior);
				try {
					procesaConsumoEspacio(entity, id, tipoEntidad, session );
				} catch (FolioFacturableException ex) {
					log.error(ex.getMessage(), ex);
				}
				resultado.setResultado(0);
				resultado.setMensaje(e.getMessage());
				return resultado;
			}
			
			borrarArchivo(archivoRepDB.getArchivo(), anio, session);
			
			ArchivoRepositorioVO archivoRepositorioVO= new ArchivoRepositorioVO();
			if(entity.getIdEjercicio()!=null && entity.getIdEjercicio()>0){
				EjercicioBLImp ejercicioBL= new EjercicioBLImp();
				EjercicioTO find= ejercicioBL.getById(entity.getIdEjercicio(),session);
				archivoRepositorioVO.setEjercicio(find.getEjercicio());
			}else{
				archivoRepositorioVO.setEjercicio(0);
			}
			archivoRepositorioVO.setMes(entity.getMes());
			archivoRepositorioVO.setIdArchivo(entity.getIdArchivo());
			String nombreArchivo= null;
			try {
				nombreArchivo = renombrarArchivo(entity.getNombre(), archivoRepositorioVO, session);
			} catch (StorageException | InvalidParameterException e) {
				resultado.setResultado(0);
				resultado.setMensaje("No se pudo renombrar el archivo");
				return resultado;
			}
			
			entity.setArchivo(nombreArchivo);
			entity.setNombre(entity.getNombre().substring(entity.getNombre().lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_BARRA))+1));
		}
		
		//actualizamos el registro
		resultado = dao.update(entity, session);
		return resultado;
	}	
	
	
	/**
	 * The row is deleted first; if that fails, the stored file and the quota are left as they are.
	 * A failed refund is only logged, so the delete still reports success, and any other exception
	 * becomes a result of 0 with its message.
	 */
	public ResultadoWS delete(ArchivoRepositorioTO entity, Integer id, Integer tipoEntidad, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0); //inicializamos el resultado ok con un valor 0
		
		try {
			resultado= dao.delete(entity, session);		
			if(resultado.getResultado()==0)
				return resultado;
			String anio= String.format("%s", entity.getFecha().getYear());
			borrarArchivo(entity.getArchivo(), anio, session);
			try {
				procesaBonificacionEspacio(entity, id, tipoEntidad, session );
			} catch (FolioFacturableException e) {
				log.error(e.getMessage(), e);
			}
			return resultado;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}

	/**
	 * Builds the stored name as id padded to 10 digits, exercise to 4, month to 2, then the source
	 * extension. Example: id 42, no exercise, month 3 gives 0000000042_0000_03 plus a dot and the
	 * extension. The move goes from temp/<ruta> to the final folder, stored by year and flagged to
	 * be sent to S3, and the new name is returned.
	 */
	private String renombrarArchivo( String ruta,ArchivoRepositorioVO archivoRepositorio, DBSessionTO session) throws StorageException, InvalidParameterException{
		
		String nombre= String.format("%010d", archivoRepositorio.getIdArchivo());
		
		if(archivoRepositorio.getEjercicio()!=null && archivoRepositorio.getEjercicio()>0){
			nombre+="_" + String.format("%04d", archivoRepositorio.getEjercicio());
		}else{
			nombre+="_" + String.format("%04d", 0);
		}
		
		if(archivoRepositorio.getMes()!=null && archivoRepositorio.getMes()>0){
			nombre+="_" + String.format("%02d", archivoRepositorio.getMes());
		}else{
			nombre+="_" + String.format("%02d", 0);
		}
		
		nombre+="."+FileUtilities.getExtension(ruta);
		
		StorageRequest sr= new StorageRequest(session)
			.setRepository(Repository.FILES)
			.setStoreByYear(true)
			.setSubFolder("contabilidad/repositorio")
			.setFileName(nombre);
		StorageHelper.moveFile(
				new StorageMoveRequest(
						sr.clone()
							.setSubFolder("contabilidad/repositorio/temp")
							.setFileName(ruta)
						,sr)
					.setSendToS3(true)
			,Storage.getInstance(StorageInstances.REPOSITORY)
		);
		
		return sr.getFileName();
	}
	
	/**
	 * The year is set explicitly instead of storing by year, so a file stored under an earlier
	 * year can still be found.
	 */
	private void borrarArchivo(String archivo, String anio,  DBSessionTO session){
		Storage.getInstance(StorageInstances.REPOSITORY).deleteFile(
			new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setYear(anio)
				.setSubFolder("contabilidad/repositorio")
				.setFileName(archivo)
		);
	}
	
	/**
	 * Returns whole kilobytes: the long division truncates before the BigDecimal is built, so 2560
	 * bytes gives 2 and anything under 1024 bytes gives 0. A storage error is logged and also
	 * yields 0.
	 */
	private int tamanioArchivo(String archivo, boolean esTemporal, DBSessionTO session) {
		int size=0;
		try {
			
			File file= Storage.getInstance(StorageInstances.REPOSITORY).getAsFile(
				getStorageRequestBase(esTemporal, session).setFileName(archivo)
			);
			size= new BigDecimal(file.length()/((long)1024)).setScale(12, RoundingMode.HALF_UP).intValue();
							
		} catch (StorageException e) {
			log.error(e.getMessage(), e);
		}
		
		return size;
	}

	@Override
	public ResultadoWS insert(ArchivoRepositorioTO entity, DBSessionTO session) {
		return null;
	}
	@Override
	public ResultadoWS update(ArchivoRepositorioTO entity, DBSessionTO session) {
		return null;
	}
	@Override
	public ResultadoWS delete(ArchivoRepositorioTO entity, DBSessionTO session) {
		return null;
	}

	/**
	 * Splits on both slash and backslash and flags any segment that is ".." after trimming.
	 * Example: "a/ .. /b" is true, "a..b" is false, and null is false.
	 */
	private static boolean contieneDirectorioPadre(String ruta){
		if(ruta==null)
			return false;
		for(String parte: ruta.split("[/\\\\]")){
			if("..".equals(parte.trim()))
				return true;
		}
		return false;
	}

	/**
	 * Chooses the temp subfolder for uploads not yet moved, or the final repository folder; both
	 * store by year.
	 */
	private StorageRequest getStorageRequestBase(boolean esTemporal, DBSessionTO session){
		if(!esTemporal)
			return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setStoreByYear(true)
				.setSubFolder("contabilidad/repositorio");
		else
			return new StorageRequest(session)
				.setRepository(Repository.FILES)
				.setStoreByYear(true)
				.setSubFolder("contabilidad/repositorio/temp");
			
	}
	
}
