/*
 * Prepares uploaded CFDI files for validation and import, then carries registered comprobantes
 * through to their final storage and accounting entries. unZipArchivos expands uploads and moves
 * them into one TMP folder per batch. organizarArchivos pairs each XML with a PDF of the same base
 * name, and procesaArchivo registers each pair, moves it to proveedores/registrados and returns
 * the validation request for it. Later steps work on the resulting registro ids: esImportable
 * gates import, getXmlData loads the CFDI from stored JSON or from the XML, moverArchivoProcesado
 * files the XML and PDF under final names and updates the status, and the generaPoliza methods
 * hand off accounting entry generation. No instance state is kept, and every call receives the
 * DBSessionTO it works under.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.AnexoBL;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.GeneraPolizaCfdiProveedorCC;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.GeneraPolizaComprobanteFactory;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.polizas.IGeneraPolizaComprobante;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaGeneraPolizaArchivoCFDI33;
import com.obvivia.facturable.comprobantesFiscales.dao.ResultadoValidadorDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ResultadoValidadorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.ProcesamientoArchivo;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.CfdiXMLImporter32v2;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.ComprobanteXMLImporterFactory;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.ProcesadorArchivos;
import com.obvivia.facturable.comprobantesFiscales.validacion.exceptions.xml.InvalidXMLException;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoProcesaArchivoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.io.RequestGeneraPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.TuplaArchivoVO;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.exceptions.bl.InvalidParameterException;
import com.obvivia.facturable.toolkit.security.TokenGenerator;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base whose protected helpers are used by subclasses; it holds only a static logger, and
 * each helper creates its own BL, DAO or factory objects on every call.
 */
public abstract class AbstractCfdiValidador {

	/**
     * The log.
     */
    private static final Logger logger = LoggerFactory.getLogger(AbstractCfdiValidador.class);
    
    /**
	 * 
	 * @param files
	 * @param hacerArchivoUnico
	 * @return
	 */
	protected ArrayList<ResultadoProcesaArchivoVO> unZipArchivos(List<StorageRequest> files, Boolean hacerArchivoUnico, DBSessionTO session) {
		// Each input request goes through ProcesadorArchivos.procesa, which may yield several
		// results per request, and all results are collected before anything is moved. Only
		// SIN_PROBLEMAS entries that point to a file with an extension other than ZIP are
		// relocated. The rest are returned unchanged, so callers still see failed and zip entries
		// and must filter on getResultado themselves, as organizarArchivos does.
		ArrayList<ResultadoProcesaArchivoVO> resultado = new ArrayList<ResultadoProcesaArchivoVO>();
		ProcesadorArchivos procesador = new ProcesadorArchivos(session);
		for (StorageRequest file : files) {
			resultado.addAll(procesador.procesa(file, hacerArchivoUnico));
		}
		// One token serves the whole call, so every relocated file of this batch lands in the same
		// TMP subfolder built by getFolderTempPeticion, kept apart from other batches.
		UUID token = TokenGenerator.generarToken();
		for (ResultadoProcesaArchivoVO archivo : resultado) {
			try {
				if (archivo.getResultado().equals(ProcesamientoArchivo.SIN_PROBLEMAS) && 
					StorageHelper.isFile(archivo.getFileName()) &&
					FileUtilities.tieneExtension(archivo.getFileName().getFileName()) && 
					!FileUtilities.extensionIs(archivo.getFileName().getFileName(), Extension.ZIP.getExtension())) {
					
					// Starts from the file's current name; the normalized name computed below
					// replaces it before the move.
					StorageRequest nuevaRuta = getFolderTempPeticion(token.toString(), session).setFileName(archivo.getFileName().getFileName());
					String nuevoNombre = nuevaRuta.getFileName();
					String extension = FileUtilities.getExtension(nuevaRuta.getFileName());
					// Keeps only the text before the last CARACTER_GUION_BAJO and re-appends the
					// extension, so "A<sep>B.xml" becomes "A.xml"; a name with several separators
					// keeps everything except the part after the last one.
					if (nuevoNombre.contains(Bundle.get(ConstantesBundle.CARACTER_GUION_BAJO))) {
						//Si es archivo Envio Correos y el nombre viene con formato 885e0c36-f7e3-4368-a902-68f3a991afbf_debnoser.xml, se estandariza a debnoser.xml
						nuevoNombre = nuevoNombre.substring(0, nuevoNombre.lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_GUION_BAJO))) + "." + extension;
					}
					
					//CHECK: PARA QUITAR QUITAR PREEFIJO ATT
					if (nuevoNombre.toLowerCase().startsWith("att-")) {
						// Drops "att-" and then everything up to and including the first
						// CARACTER_GUION, so "att-X<guion>Y.xml" becomes "Y.xml"; if no
						// CARACTER_GUION remains, indexOf gives -1 and the +1 keeps the whole
						// name.
						nuevoNombre = nuevoNombre.replace("att-", "");
						nuevoNombre = nuevoNombre.substring(nuevoNombre.indexOf((Bundle.get(ConstantesBundle.CARACTER_GUION))) + 1);
					}
					
					// hacerNombreUnico runs after all the stripping above, so nothing it adds is
					// removed again before the move.
					nuevaRuta.setFileName(StringUtilities.hacerNombreUnico(nuevoNombre));
					StorageHelper.moveFile(new StorageMoveRequest(archivo.getFileName(), nuevaRuta));
					// From here the VO points at the TMP location, from which organizarArchivos
					// later derives the base name.
					archivo.setFileName(nuevaRuta);	
				}
			} catch (StorageException e) {
				// A failed move is only logged; the entry keeps its previous path and stays in the
				// result.
				logger.error(e.getMessage(), e);
			}
		}
		return resultado;
	}
	
	
	/**
	 * 
	 * @param archivosProcesados
	 * @return
	 */
	protected HashMap<String, TuplaArchivoVO> organizarArchivos(List<ResultadoProcesaArchivoVO> archivosProcesados, DBSessionTO session) {
		// Pairs files by base name so that an XML and a PDF with the same name form one
		// TuplaArchivoVO. archivosPendientes holds PDFs still waiting for their XML, and
		// archivosValidados holds every tuple that has an XML; only the latter is returned, so a
		// PDF whose XML never arrives is dropped. Example: F.pdf then F.xml first parks F in
		// pendientes, then moves that tuple, now holding both files, into validados. F.xml then
		// F.pdf creates the tuple at the XML and attaches the PDF afterwards.
		HashMap<String, TuplaArchivoVO> archivosPendientes = new HashMap<String, TuplaArchivoVO>();
		HashMap<String, TuplaArchivoVO> archivosValidados = new HashMap<String, TuplaArchivoVO>();
		for (ResultadoProcesaArchivoVO archivoProcesado : archivosProcesados) {
			// Entries that failed in unZipArchivos are skipped.
			if (!archivoProcesado.getResultado().equals(ProcesamientoArchivo.SIN_PROBLEMAS)) {
				continue;
			}
			
			String nombre = "";
			String extencion = "";
			try {
				nombre = FileUtilities.getNombreArchivoSinRuta(archivoProcesado.getFileName().getFileName());
				extencion = "." + FileUtilities.getExtension(archivoProcesado.getFileName().getFileName());
				nombre = nombre.replace(extencion, "");
				//Revisar si el nombre tiene underscore. 
				if (nombre.contains(Bundle.get(ConstantesBundle.CARACTER_GUION_BAJO))) {
					// Cutting at the last CARACTER_GUION_BAJO lets an XML and a PDF that differ
					// only after that separator share one base name.
					nombre = nombre.substring(0, nombre.lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_GUION_BAJO)));
				} else {
					nombre = nombre.replace(extencion, "");
				}
				// Lower-cased only after the name was stripped, because the name still carries the
				// extension in its original case.
				extencion = extencion.toLowerCase();
			} catch (IllegalArgumentException e) {
				// Only logged; the checks below run with whatever nombre and extencion held before
				// the failure, and an extension matching neither XML nor PDF means the entry is
				// ignored.
				logger.error(e.getMessage(), e);
			}
						
			if (extencion.equals(Extension.XML.getExtension())) {
				// A PDF is already waiting under this name, so the tuple is completed and
				// promoted. The name is set here because tuples created for a PDF alone carry
				// none.
				if (archivosPendientes.containsKey(nombre)) {
					TuplaArchivoVO tuplaArchivoVO = archivosPendientes.get(nombre);
					tuplaArchivoVO.setArchivoXML(archivoProcesado.getFileName());
					tuplaArchivoVO.setNombreArchivo(nombre);
					archivosPendientes.remove(nombre);
					archivosValidados.put(nombre, tuplaArchivoVO);
				} else {
					// A second XML with a name already in validados is ignored, so the first XML
					// processed wins.
					if (!archivosValidados.containsKey(nombre)) {
						TuplaArchivoVO tuplaArchivoVO = new TuplaArchivoVO();
						tuplaArchivoVO.setArchivoXML(archivoProcesado.getFileName());
						tuplaArchivoVO.setNombreArchivo(nombre);
						archivosValidados.put(nombre, tuplaArchivoVO);
					}
				}
			} else if (extencion.equals(Extension.PDF.getExtension())) {
				// A PDF seen before its XML is parked; a later PDF with the same name replaces it,
				// because put overwrites the entry.
				if (!archivosValidados.containsKey(nombre)) {
					TuplaArchivoVO tuplaArchivoVO = new TuplaArchivoVO();
					tuplaArchivoVO.setArchivoPDF(archivoProcesado.getFileName());
					archivosPendientes.put(nombre, tuplaArchivoVO);
				} else {
					TuplaArchivoVO tuplaArchivoVO = archivosValidados.get(nombre);
					// A tuple that already has a PDF keeps its first one.
					if (tuplaArchivoVO.getArchivoPDF() == null) {
						tuplaArchivoVO.setArchivoPDF(archivoProcesado.getFileName());
					}
				}
			}
		}
		return archivosValidados;
	}
	
	/**
	 * 
	 * @param idCuentaPago
	 * @param idSucursal
	 * @param archivos
	 * @param tipoUsuarioValidador
	 * @param user
	 * @param idProcesoExterno
	 * @param peticion
	 * @param session
	 * @return
	 */
	protected RequestValidacion33 procesaArchivo(Integer idCuentaPago, Integer idSucursal, TuplaArchivoVO archivos, TipoOrigenDocumento tipoUsuarioValidador, String user, Integer idProcesoExterno, String peticion, DBSessionTO session) {
		// Registers one XML/PDF tuple and returns the validation request for it. The request
		// starts with the TMP XML path, idRegistro 0 and an empty version, and keeps those
		// defaults unless the version is detected and the insert returns a non-zero resultado.
		// Callers can therefore tell the outcomes apart by idRegistro. Each call attempts at least
		// one registro insert, as EN_PROCESO or INVALIDO, and a second one for the PDF when a PDF
		// is present.
		ResultadoRegistroVO resultadoRegistroVO = new ResultadoRegistroVO();
		InformacionRegistroVO informacionRegistroVO = new InformacionRegistroVO();
		ResultadoValidacionVO resultadoValidacionVO = new ResultadoValidacionVO();
		RequestValidacion33 requestValidacion = new RequestValidacion33();
		requestValidacion.setRutaArchivo(archivos.getArchivoXML());
		requestValidacion.setIdRegistro(0);
		requestValidacion.setVersion("");
		// crear el objeto ResultadoRegistroVO
		informacionRegistroVO.setResultadoValidacionVO(resultadoValidacionVO);
		resultadoRegistroVO.setIdSucursal(idSucursal);
		resultadoRegistroVO.setUsuario(user);
		informacionRegistroVO.getResultadoValidacionVO().setNombreArchivo(archivos.getNombreArchivo());
		informacionRegistroVO.getResultadoValidacionVO().setRutaArchivo(archivos.getArchivoXML());
		informacionRegistroVO.getResultadoValidacionVO().setIdEstatus(EstatusRegistro.EN_PROCESO.getEstatus());
		resultadoRegistroVO.setInformacionRegistroVO(informacionRegistroVO);
		resultadoRegistroVO.setTipoUsuario(tipoUsuarioValidador);
		resultadoRegistroVO.setIdCuentaPago(idCuentaPago);
		
		//ProcesaArchivoPendiente
		ComprobanteXMLImporterFactory importerFactory = new ComprobanteXMLImporterFactory();
		ComprobanteXMLVO tipoVersion = null;
		try {
			// Failures of any kind in getVersion are logged and leave tipoVersion null, which
			// sends the file to the INVALIDO branch below instead of throwing.
			tipoVersion = importerFactory.getVersion(archivos.getArchivoXML());
		} catch (InvalidXMLException ixmle) {
			logger.error(ixmle.getMessage());
		} catch (Exception e) {
			logger.error(e + " - fileName: " + archivos.getArchivoXML() + " - idCliente: " + session.getidCliente() + " - idEmpresa: " + session.getIdEmpresa(), e);
		}
		
		RegistroBL registroBL = new RegistroBLImp();
		if (tipoVersion != null && tipoVersion.getVersion() != null) {
		
			RegistroTO registroTO = new RegistroTO(resultadoRegistroVO);
			ResultadoWS resultado = registroBL.insert(registroTO, session);
			// A zero resultado means the file was not registered; nothing is moved and the request
			// keeps its defaults.
			if (resultado.getResultado() != 0) {
		    	//como el archivo es nuevo y se estara registrando por primera vez
		    	StorageRequest newXml = getFolderRegistradosImportacionFacturas(session).setFileName(archivos.getArchivoXML().getFileName());
		    	try {
		    		StorageMoveRequest smr = new StorageMoveRequest(archivos.getArchivoXML(), newXml);
		    		smr.setSendToS3(true);
					StorageHelper.moveFile(smr);
				} catch (StorageException e) {
					logger.error(e.getMessage() + " - ruta Old: " +  archivos.getArchivoXML() + " - nueva ruta: " + newXml.toString());
				}
		    	
		    	archivos.setArchivoXML(newXml);
		        // The tuple and the registro take the new path before updateRutaArchivo runs, and
		        // the request reads its path back from registroTO, so validation works on the
		        // moved file.
		        registroTO.setIdRegistro(resultado.getValor());
		        registroTO.setArchivo(archivos.getArchivoXML());
		        registroBL.updateRutaArchivo(registroTO, session);

		        // Se actualiza la parte importacion de la tabla registro
				registroTO.setNombreArchivo(archivos.getNombreArchivo());
				// idProcesoExterno and peticion are stored in a separate update, once the registro
				// id is known.
				registroTO.setIdProcesoExterno(idProcesoExterno);
				registroTO.setPeticion(peticion);
				registroBL.updatePeticionNombreArchivo(registroTO, session);
				logger.debug("Actualiza idProceso Peticion en registra archivo");

				// se procesa el archivo
				requestValidacion.setRutaArchivo(registroTO.getArchivo());
				requestValidacion.setIdRegistro(resultado.getValor());
				// The version string comes from the enum of the detected version, nested as
				// getVersion().getVersion().
				requestValidacion.setVersion(tipoVersion.getVersion().getVersion());
				
				if (archivos.getArchivoPDF() != null) {
					// Si se recibió un PDF
					// y lo relaciona con el XML
					resultadoRegistroVO = new ResultadoRegistroVO();
					informacionRegistroVO = new InformacionRegistroVO();
					
					resultadoValidacionVO = new ResultadoValidacionVO();
					informacionRegistroVO.setResultadoValidacionVO(resultadoValidacionVO);
					resultadoRegistroVO.setIdSucursal(idSucursal);
					resultadoRegistroVO.setUsuario(user);
					
					informacionRegistroVO.getResultadoValidacionVO().setNombreArchivo(archivos.getArchivoPDF().getFileName());
					informacionRegistroVO.getResultadoValidacionVO().setIdEstatus(EstatusRegistro.PDF_RELACIONADO.getEstatus());
					resultadoRegistroVO.setInformacionRegistroVO(informacionRegistroVO);
					resultadoRegistroVO.setTipoUsuario(tipoUsuarioValidador);
					resultadoRegistroVO.setIdCuentaPago(idCuentaPago);
					resultadoRegistroVO.setResultadoValidacionVO(new ResultadoValidacionVO());
					resultadoRegistroVO.getResultadoValidacionVO().setNombreArchivo(archivos.getArchivoPDF().getFileName());
					resultadoRegistroVO.getResultadoValidacionVO().setRutaArchivo(archivos.getArchivoPDF());
					
					registroTO = new RegistroTO(resultadoRegistroVO);
					// This insert's outcome only decides whether the PDF is moved; the returned
					// request still carries the XML's registro id set above.
					resultado = registroBL.insert(registroTO, session);
					//update en ruta de achivo
					if (resultado.getResultado() != 0) {
						//Se crea la ruta definitiva del PDF, en carpeta proveedores/registrados
						StorageRequest srnew = getFolderRegistradosImportacionFacturas(session).setFileName(archivos.getArchivoPDF().getFileName());
						try {
							StorageMoveRequest smr = new StorageMoveRequest(archivos.getArchivoPDF(), srnew);
							smr.setSendToS3(true);
							StorageHelper.moveFile(smr);
						} catch (StorageException e) {
							logger.error(e.getMessage() + " - ruta Old: " +  archivos.getArchivoPDF().toString() + " - nueva ruta: " + srnew.toString());
						}
						

						registroTO.setIdRegistro(resultado.getValor());
						registroTO.setArchivo(srnew);
						registroTO.setEstatus(EstatusRegistro.PDF_RELACIONADO.getEstatus());	
						// The PDF registro receives its moved path and its status in a single
						// update call.
						registroBL.update(registroTO, session);
					}
				} 
			} 
		} else {
			// An XML whose version could not be read is registered as INVALIDO without being
			// moved; only the file name is added afterwards.
			informacionRegistroVO.getResultadoValidacionVO().setIdEstatus(EstatusRegistro.INVALIDO.getEstatus());
			RegistroTO registroTO = new RegistroTO(resultadoRegistroVO);
			ResultadoWS resultado = registroBL.insert(registroTO, session);
			registroTO.setIdRegistro(resultado.getValor());
			registroTO.setNombreArchivo(archivos.getNombreArchivo());
			registroBL.updatePeticionNombreArchivo(registroTO, session);
		}
		return requestValidacion;
	}
	
	/**
	 * @param idCfdProveedor
	 * @param idRegistro
	 * @param ruta
	 * @param tipoFiltro
	 * @param session
	 * @throws StorageException 
	 */
	protected void moverArchivoProcesado(Integer idCfdProveedor, Integer idRegistro, String uuid, StorageRequest ruta, TipoOrigenDocumento tipoUsuario, TipoCFD tipoFiltro, DBSessionTO session) throws StorageException {
		// Llamado Registro
		RegistroBLImp registroBL = new RegistroBLImp();
		// Files a processed XML, and its related PDF if one was registered, under final names,
		// then updates the registro's status and path. Those two updates come last, so a
		// StorageException from any move leaves the registro's status and path unchanged.
		RegistroTO registro = registroBL.getById(idRegistro, session);
		
		//Llamado a Directorio proveedor
		ProveedorBL proveedorBl = new ProveedorBLImp();
		String directorioProveedor = proveedorBl.getDirectorioProveedorByIdCfd(idCfdProveedor, session);
		
		
		// Supplier-side origins, plus the XML reader when it filters supplier documents, go to
		// FILES/proveedores/<directorio>, with names built from the cfd id and the directorio. For
		// example, idCfdProveedor 15 with directorio "abc" gives proveedores/abc/15_abc.xml and
		// 15_abc.pdf.
		if (TipoOrigenDocumento.CLIENTE == tipoUsuario || TipoOrigenDocumento.PROVEEDOR == tipoUsuario || TipoOrigenDocumento.SAT == tipoUsuario || (TipoOrigenDocumento.LECTOR_XML == tipoUsuario &&  TipoCFD.PROVEEDOR == tipoFiltro)) {
			StorageRequest sr = new StorageRequest(session).setRepository(Repository.FILES).setSubFolder("proveedores/" + directorioProveedor).setFileName(String.format("%s_%s.xml", idCfdProveedor, directorioProveedor));
			StorageMoveRequest smr = new StorageMoveRequest(ruta, sr);
			smr.setSendToS3(true);
			StorageHelper.moveFile(smr);
			// Inserta el anexo cfd en XML
			AnexoBL anexoBL = new AnexoBLImp();
			AnexoTO anexo = new AnexoTO(idCfdProveedor, sr.getFileName(), LocalDate.now(), true, 1);
			anexoBL.insertAnexo(anexo, session);
			
			// The PDF registro is looked up by the original file name with everything from the
			// last CARACTER_PUNTO removed. This name is taken from ruta before ruta is reassigned
			// to the new location.
			String name = ruta.getFileName();
			if (name.contains(Bundle.get(ConstantesBundle.CARACTER_PUNTO))) {
				name = name.substring(0, name.lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_PUNTO)));
			}
			RegistroTO registroPDF = registroBL.getArchivoPDF(name, session);
			if (registroPDF != null) {
				StorageRequest srPdf = registroPDF.getArchivo();
				// The PDF is moved only if its stored path still exists; a missing PDF is skipped
				// without error.
				if (Storage.getInstance().exists(srPdf)) {
					// Built from a clone of the PDF's request, so srPdf stays as the move source
					// while the name and subfolder change.
					StorageRequest srnewPdf = srPdf.clone().setFileName(String.format("%s_%s.pdf", idCfdProveedor, directorioProveedor)).setSubFolder("proveedores/" + directorioProveedor);
					
					smr = new StorageMoveRequest(srPdf, srnewPdf);
					smr.setSendToS3(true);
					StorageHelper.moveFile(smr);
					
					anexoBL = new AnexoBLImp();
					AnexoTO anexoPDF = new AnexoTO(idCfdProveedor, srnewPdf.getFileName(), LocalDate.now(), true, 2);
					anexoBL.insertAnexo(anexoPDF, session);
					
					registroPDF.setArchivo(srnewPdf);
					registroBL.updateRutaArchivo(registroPDF, session);
				}
			}

			// From here on ruta refers to the new location, which the final updateRutaArchivo
			// stores in the registro.
			ruta = sr.clone();
		} else if (TipoOrigenDocumento.LECTOR_XML == tipoUsuario && uuid != null && uuid.length() > 0) {
			StorageRequest srLec = getFolderLectorFacturas(session);
			srLec.setFileName(uuid + ".xml");
			StorageHelper.moveFile(new StorageMoveRequest(ruta, srLec).setSendToS3(true));
			
			String name = ruta.getFileName();
			if (name.contains(Bundle.get(ConstantesBundle.CARACTER_PUNTO))) {
				name = name.substring(0, name.lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_PUNTO)));
			}
			RegistroTO registroPDF = registroBL.getArchivoPDF(name, session);
			if (registroPDF != null) {
				StorageRequest pdf = registroPDF.getArchivo();
				if (pdf != null && Storage.getInstance().exists(pdf) ) {
					// Unlike the supplier branch, the PDF stays in its folder, only its name
					// becomes <uuid>.pdf, and no anexo is inserted.
					StorageRequest newPdf = pdf.clone().setFileName(uuid + ".pdf");
					StorageHelper.moveFile(new StorageMoveRequest(pdf, newPdf).setSendToS3(true));
					
					registroPDF.setArchivo(newPdf);
					registroBL.updateRutaArchivo(registroPDF, session);
				}
			}
			
			ruta = srLec.clone();
		}
		
		// NOMINA sets REGENERANDO. CLIENTE sets IMPORTADO unless the registro is already
		// PROCESADO, which it then keeps. Every other filter, null included, sets IMPORTADO.
		if (TipoCFD.NOMINA == tipoFiltro) {
			registro.setEstatus(EstatusRegistro.REGENERANDO.getEstatus());
			registroBL.updateEstatus(registro, session);
		} else if (TipoCFD.CLIENTE == tipoFiltro) {
			if (registro.getEstatus() != EstatusRegistro.PROCESADO.getEstatus()) {
				registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
				registroBL.updateEstatus(registro, session);
			}
		} else {
			registro.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
			registroBL.updateEstatus(registro, session);
		}
		
		registro.setArchivo(ruta);
		registroBL.updateRutaArchivo(registro, session);
	}
	
	/**
	 * @param cfd
	 * @param session
	 * @return
	 */
	protected MonedaTO obtenerMonedaComprobante(CfdImportacionTO cfd, DBSessionTO session) {
		// Resolves the currency in one of three ways. A positive id is loaded through the session,
		// and a missing currency defaults to PESO_MEXICANO. Otherwise the code is looked up with
		// getMonedaAdminByCodigo and inserted through the session under a new id. For example, a
		// code found with id 7 has its id cleared to 0; if insertMoneda returns valor 12, the
		// MonedaTO is returned with id 12. A failed insert returns the peso default, and a lookup
		// that finds nothing or a non-positive id is returned as is, which may be null.
		MonedaBLImp monedaBL = new MonedaBLImp();
		if (cfd.getMoneda() != null && cfd.getMoneda().getidMoneda() > 0) {
			return monedaBL.getMonedaById(cfd.getMoneda().getidMoneda(), session);
		} else {
			if (cfd.getMoneda() == null) {
				return Moneda.PESO_MEXICANO.toMonedaTO();
			}
			MonedaTO moneda = monedaBL.getMonedaAdminByCodigo(cfd.getMoneda().getmoneda());
			if (moneda != null && moneda.getidMoneda() > 0) {
				moneda.setidMoneda(0);
				ResultadoWS resultado = monedaBL.insertMoneda(moneda, session);
				if (resultado.isSuccess()) {
					moneda.setidMoneda(resultado.getValor());
				} else {
					return Moneda.PESO_MEXICANO.toMonedaTO();
				}
			}
			return moneda;
		}
	}
	
	/**
	 * @param regitroTO
	 * @param session
	 * @throws Exception
	 */
	protected void esImportable(RegistroTO regitroTO, DBSessionTO session) throws Exception {
		// Returns normally when the registro may be imported and throws otherwise. Only the five
		// statuses listed qualify, INVALIDO and ERROR_CARGA among them. Even then, any failed
		// ESTRUCTURA or VERSION validation stops import with that validation's message and detail.
		// Failed validations of other types do not block, and an empty list passes.
		if (EstatusRegistro.VALIDO.getEstatus() == regitroTO.getEstatus() || 
			EstatusRegistro.OBSERVACIONES.getEstatus() == regitroTO.getEstatus() ||	
			EstatusRegistro.INVALIDO.getEstatus() == regitroTO.getEstatus() || 
			EstatusRegistro.VIGENCIA_INVALIDA.getEstatus() == regitroTO.getEstatus() || 
			EstatusRegistro.ERROR_CARGA.getEstatus() == regitroTO.getEstatus()) {
			// Se revisa que no cuente con invalidaciones de versión o estructura
			ResultadoValidadorDAO dao = new ResultadoValidadorDAOImp();
			ArrayList<ResultadoValidadorTO> validaciones = dao.getByIdRegistroProveedor(regitroTO.getIdRegistro(), session);
			for (ResultadoValidadorTO validacion : validaciones) {
				if ((TipoValidacion.ESTRUCTURA.getIdValidacion() == validacion.getIdValidacion() ||
					TipoValidacion.VERSION.getIdValidacion() == validacion.getIdValidacion()) && !validacion.getExito()) {
					throw new Exception(validacion.getMensaje() + " " + validacion.getDetalle());
				}
			}
			return;
		} else {
			throw new Exception("Registro no se puede importar. Estatus Invalido: [" + EstatusRegistro.fromInt(regitroTO.getEstatus()).getEstatus() + "]");
		}
	}
	
	/**
	 * Obtiene la carpeta raíz de files
	 * 
	 * @param session
	 * @return
	 */
	protected StorageRequest getFolderLectorFacturas(DBSessionTO session) {
		// Builds a new request for the FILES repository with no subfolder; moverArchivoProcesado
		// sets only the file name, placing reader XMLs at the repository root.
		return new StorageRequest(session).setRepository(Repository.FILES);
	}
	
	/**
	 * Obtiene la carpeta de proveedores/registrados
	 * 
	 * @param session
	 * @return
	 */
	protected StorageRequest getFolderRegistradosImportacionFacturas(DBSessionTO session) {
		// Each call builds a new StorageRequest, so callers such as procesaArchivo can set a file
		// name on it.
		return new StorageRequest(session).setRepository(Repository.FILES).setSubFolder("proveedores/registrados");
	}
	
	/**
	 * Obtiene la carpeta de tmp/proveedores/directorioDestino, donde
	 * directorioDestino puede ser un parametro estático o un directorio
	 * aleatorio generado por un TokenGenerator
	 * 
	 * @param directorioDestino
	 * @param session
	 * @return
	 */
	protected StorageRequest getFolderTempPeticion(String directorioDestino, DBSessionTO session) {
		// unZipArchivos passes its batch token here, giving one TMP subfolder per call.
		return new StorageRequest(session).setRepository(Repository.TMP).setSubFolder("proveedores/" + directorioDestino);
	}
	
	/**
	 * Carga los datos del cfd/xml de files
	 * 
	 * @param idRegistro
	 * @param archivo
	 * @param versionComprobante
	 * @param session
	 * @return
	 * @throws StorageException
	 */
	protected CfdImportacionTO getXmlData(Integer idRegistro, StorageRequest archivo, String versionComprobante, DBSessionTO session) throws StorageException {
		// Prefers the registro importacion stored for idRegistro: when one exists with a positive
		// id, its JSON is deserialized and the stored cadena original is attached. Otherwise the
		// XML at archivo is read and parsed. Read and deserialization failures surface as
		// StorageException. The XML path returns null when the version is not CFDv32 or the
		// importer rejects the XML.
		CfdImportacionTO cfd = null;
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
		RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistro, session);
		if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {
			ObjectMapper mapper = new ObjectMapper();
			// Jackson is configured to tolerate data that does not match CfdImportacionTO: unknown
			// properties are skipped and unknown enum values become null. Dates use
			// DateUtils.FECHA_XML_CFDI, with java.time support from JavaTimeModule.
			mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());
			mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
			mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			try {
				cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
			} catch (IOException e) {
				logger.error(e.getMessage() + " - ruta: " +  archivo + " Error al desserializar objeto");
				throw new StorageException("Error al desserializar objeto", e);
			}
			cfd.setcadenaOriginal(registroImpTO.getCadenaOriginalCFDI());
			
		} else {
			//BOMInputStream se utiliza para descartar el BOM de archivos XML en UTF-8
			String contenidoXml;
			// The BOM is stripped before decoding as UTF-8, so the parser never sees it at the
			// start of the content.
			try (BOMInputStream bomIS = new BOMInputStream(Storage.getInstance().getFile(archivo))) {
				contenidoXml = IOUtils.toString(bomIS, "UTF-8");
			} catch (IOException e) {
				throw new StorageException(e.getMessage(), e);
			}
			// esNomina is always passed as true here.
			cfd = importaCfdFromXML(archivo, contenidoXml, versionComprobante, true, session);
		}
		return cfd;
	}
	
	/**
	 * 
	 * @param fileName
	 * @param archivo
	 * @param versionComprobante
	 * @param esNomina
	 * @param session
	 * @return
	 */
	private CfdImportacionTO importaCfdFromXML(StorageRequest fileName, String archivo, String versionComprobante, Boolean esNomina, DBSessionTO session) {
		CfdImportacionTO cfdi = null;
		// valueOf needs versionComprobante to be exactly the name of a VersionesComprobante
		// constant; any other string throws IllegalArgumentException, and null throws
		// NullPointerException, out through getXmlData.
		VersionComprobante version = VersionComprobante.getComprobanteVersion(VersionComprobante.VersionesComprobante.valueOf(versionComprobante));
		VersionComprobante.VersionesComprobante versionParametro = version.getVersion();
		// Only CFDv32 is parsed; every other version returns null, and an XmlInvalidoException is
		// logged and also returns null.
		if (versionParametro != null && versionParametro.equals(VersionComprobante.VersionesComprobante.CFDv32)) {
			CfdiXMLImporter32v2 importer = new CfdiXMLImporter32v2();
			try {
				cfdi = importer.importXML(fileName, archivo, esNomina, session);
			} catch (XmlInvalidoException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return cfdi;
	}
	
	/**
	 * 
	 * @param idCfd
	 * @param idRegistro
	 * @param idNominaMultiple
	 * @param tipoFiltroImportador
	 * @param tipoUsuarioValidor
	 * @param idEmpresa
	 * @param session
	 */
	protected void generaPolizaComprobanteAsincrono(Integer idCfd, Integer idRegistro, Integer idNominaMultiple,
			TipoCFD tipoFiltroImportador, TipoOrigenDocumento tipoUsuarioValidor, Integer idEmpresa, Integer idUsuario, DBSessionTO session) {
		// Fills a RequestGeneraPoliza and passes it to ProcesaGeneraPolizaArchivoCFDI33.procesa.
		// Any exception is caught and only its message is logged, so callers never learn of a
		// failure and no stack trace is kept.
		try {
	    	RequestGeneraPoliza requestGP = new RequestGeneraPoliza();
	    	requestGP.setIdCfd(idCfd);
	    	requestGP.setIdEmpresa(idEmpresa);
	    	requestGP.setIdNominaMultiple(idNominaMultiple);
	    	requestGP.setIdRegistro(idRegistro);
	    	requestGP.setTipoFiltroImportacion(tipoFiltroImportador);
	    	requestGP.setTipoUsuarioValidador(tipoUsuarioValidor);
	    	requestGP.setIdUsuario(idUsuario);
	    	
			ProcesaGeneraPolizaArchivoCFDI33 procesa = new ProcesaGeneraPolizaArchivoCFDI33();
			procesa.procesa(requestGP, session);
		} catch (Exception e) {
			logger.error("Ocurrio un error al llamar la generacion asincrona de poliza. " + e.getMessage());
		}
	}
	
	/**
	 * The factory picks the generator from the origin, the filter and the cfd id. A null generator
	 * means nothing is generated, and a comprobante for which validarDuplicidad returns true is
	 * skipped.
	 */
	protected <T extends CfdTO> void generaPolizaComprobanteLector(TipoOrigenDocumento tipoUsuario, TipoCFD tipoFiltro, Integer idCfd, T cfd, DBSessionTO session) {
		GeneraPolizaComprobanteFactory factory = new GeneraPolizaComprobanteFactory();
		IGeneraPolizaComprobante generadorPoliza = factory.getGeneraPoliza(tipoUsuario, tipoFiltro, idCfd, false);
		if (generadorPoliza != null) {
			if (generadorPoliza.validarDuplicidad(cfd, session)) {
				return;
			}
			generadorPoliza.generarPolizaComprobante(cfd, session);
		}
	}
	
	/**
	 * Fills the same request fields as generaPolizaComprobanteAsincrono, but generates the entry
	 * directly through GeneraPolizaCfdiProveedorCC with the supplier's cost-center list, and only
	 * when validarDuplicidad returns false. Unlike the asynchronous method, exceptions reach the
	 * caller.
	 */
	protected void generaPolizaCfdProveedorPCC(Integer idCfd, Integer idRegistro, Integer idNominaMultiple,
			TipoCFD tipoFiltroImportador, TipoOrigenDocumento tipoUsuarioValidor, Integer idEmpresa, Integer idUsuario,
			List<ProveedorCentroCostoTO> centros,
			DBSessionTO session) {
		RequestGeneraPoliza requestGP = new RequestGeneraPoliza();
    	requestGP.setIdCfd(idCfd);
    	requestGP.setIdEmpresa(idEmpresa);
    	requestGP.setIdNominaMultiple(idNominaMultiple);
    	requestGP.setIdRegistro(idRegistro);
    	requestGP.setTipoFiltroImportacion(tipoFiltroImportador);
    	requestGP.setTipoUsuarioValidador(tipoUsuarioValidor);
    	requestGP.setIdUsuario(idUsuario);
		GeneraPolizaCfdiProveedorCC bl = new GeneraPolizaCfdiProveedorCC();
		if (!bl.validarDuplicidad(requestGP, session)) {
			bl.generarPolizaComprobantePCC(requestGP, centros, session);
		}
	}
	
	/**
	 * Same flow as generaPolizaCfdProveedorPCC, but the cost centers arrive grouped in a map keyed
	 * by string and go to generarPolizaComprobanteCCC.
	 */
	protected void generaPolizaCfdProveedorCCC(Integer idCfd, Integer idRegistro, Integer idNominaMultiple,
			TipoCFD tipoFiltroImportador, TipoOrigenDocumento tipoUsuarioValidor, Integer idEmpresa, Integer idUsuario,
			HashMap<String, List<ClaveSATCentroCostoTO>> centros,
			DBSessionTO session) {
		RequestGeneraPoliza requestGP = new RequestGeneraPoliza();
    	requestGP.setIdCfd(idCfd);
    	requestGP.setIdEmpresa(idEmpresa);
    	requestGP.setIdNominaMultiple(idNominaMultiple);
    	requestGP.setIdRegistro(idRegistro);
    	requestGP.setTipoFiltroImportacion(tipoFiltroImportador);
    	requestGP.setTipoUsuarioValidador(tipoUsuarioValidor);
    	requestGP.setIdUsuario(idUsuario);
		GeneraPolizaCfdiProveedorCC bl = new GeneraPolizaCfdiProveedorCC();
		if (!bl.validarDuplicidad(requestGP, session)) {
			bl.generarPolizaComprobanteCCC(requestGP, centros, session);
		}
	}
	
	/**
	 * 
	 * @param idCfd
	 * @param rutaXML
	 * @param session
	 */
	protected void generaPdfProveedor(int idCfd, StorageRequest rutaXML, DBSessionTO session) {
		// Hands PDF generation for the cfd, from the XML at rutaXML, to
		// CfdProveedorBLImp.generaPDFFromXML.
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		bl.generaPDFFromXML(idCfd, rutaXML, session);
	}
	
}
