/*
 * Takes a batch of uploaded CFDI files and registers, validates and optionally imports each XML,
 * with its PDF when one is paired with it. The inherited unZipArchivos and organizarArchivos turn
 * the uploaded files into a map of file tuples. Each tuple is renamed in storage to a sequential
 * unique name, one external process is registered for the batch, and each tuple then gets its own
 * request. registraArchivoIndividual reads that request, dispatches on the CFDI version to a
 * validator, and optionally imports by origin and filter type. preparaImportacion runs this whole
 * chain in one call; preparaImportacionAsincrono stops after building the per-file requests, so
 * the caller runs them later. Parsing of 3.3 and 4.0 XML comes from a function supplied by the
 * caller, and registraArchivo supplies one built on LectorCfdi and LectorCfdi40.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.blImp;

import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi40;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.LectorException;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.blImp.AbstractCfdiValidador;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi33ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaValidaArchivoCFDI32;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertComprobanteToCfdTo;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoProcesaArchivoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.TuplaArchivoVO;
import com.obvivia.facturable.io.validacion.RequestImportacion;
import com.obvivia.facturable.io.validacion.RequestRegistraArchivoInd;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.io.validacion.RequestimportaArchivo;
import com.obvivia.facturable.proceso.blImp.ProcesoExternoBLImp;
import com.obvivia.facturable.proceso.enums.EstatusProcesoExterno;
import com.obvivia.facturable.proceso.enums.TipoProcesoExterno;
import com.obvivia.facturable.proceso.to.ProcesoExternoTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.ValidacionXMLProveedor33BLImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.ValidacionXMLProveedor40BLImp;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state besides the logger, and every method creates the business objects it needs. The
 * file handling and per-file processing (unZipArchivos, organizarArchivos, procesaArchivo) are
 * inherited from AbstractCfdiValidador.
 */
public class LectorService extends AbstractCfdiValidador {

	private static final Logger log = LoggerFactory.getLogger(LectorService.class);

	public LectorService() {
	}

	/**
	 * Runs synchronously: rename, register the process, then process every file in this same call.
	 * A null request returns without doing anything. arma33Function parses both 3.3 and 4.0
	 * documents, because registraArchivoIndividual passes it to importa33 and to importa40.
	 */
	public void preparaImportacion(RequestImportacion request,
			Function<RequestValidacion33, ResultadoValidacion> arma33Function, DBSessionTO session) {

		if (request == null)
			return;

		RequestRegistraGlobal resultado = new RequestRegistraGlobal();
		List<ResultadoProcesaArchivoVO> archivosProcesados;
		archivosProcesados = unZipArchivos(request.getFiles(), true, session);
		HashMap<String, TuplaArchivoVO> archivosOrganizados = organizarArchivos(archivosProcesados, session);
		ArrayList<TuplaArchivoVO> alTuplas = new ArrayList<>();
		// Numbering follows the HashMap key order, which is unspecified, so the sequence need not
		// match the order in which files were uploaded.
		int idArchivo = 1;
		for (String llave : archivosOrganizados.keySet()) {

			TuplaArchivoVO archivos = archivosOrganizados.get(llave);

			// For example, the seventh tuple gives "0007", and hacerNombreUnico then derives the
			// final name from it. %04d sets only a minimum width, so tuple 12345 gives "12345".
			String nuevoNombre = String.format("%04d", idArchivo);
			try {
				nuevoNombre = StringUtilities.hacerNombreUnico(nuevoNombre);
				// The source request is cloned so it still points at the current location for the
				// move, while the clone gets the new name with ".xml". The PDF below reuses the
				// same base name, which keeps the pair matched.
				StorageRequest srNuevo = archivos.getArchivoXML().clone().setFileName(nuevoNombre + ".xml");
				StorageHelper.moveFile(new StorageMoveRequest(archivos.getArchivoXML(), srNuevo));
				archivos.setNombreArchivo(archivos.getNombreArchivo());
				// From here on the tuple points at the moved XML, so later reading uses the new
				// location.
				archivos.setArchivoXML(srNuevo);

				if (archivos.getArchivoPDF() != null) {
					StorageRequest srNuevoPdf = archivos.getArchivoPDF().clone().setFileName(nuevoNombre + ".pdf");
					StorageHelper.moveFile(new StorageMoveRequest(archivos.getArchivoPDF(), srNuevoPdf));
					archivos.setArchivoPDF(srNuevoPdf);
				}
			} catch (StorageException e) {
				log.error(e.getMessage(), e);
			}
			alTuplas.add(archivos);
			idArchivo++;
		}

		resultado.setIdEmpresa(request.getIdEmpresa());
		resultado.setIdCuentaPago(request.getIdCuentaPago());
		resultado.setIdSucursal(request.getIdSucursal());
		resultado.setTipoEntidad(request.getTipoEntidad());
		resultado.setTipoFiltroImportacion(request.getTipoCFD());
		resultado.setTipoOrigenDocumento(request.getTipoOrigen());
		resultado.setUser(request.getUser());
		resultado.setIdUsuario(request.getIdUsuario());
		// The global request starts with an empty list of registro ids and a count of zero.
		resultado.setIdRegistros(new ArrayList<>());
		resultado.setCountArchivos(0);
		// The external process is created once for the whole batch, before any file is processed,
		// so every per-file request carries the same process id.
		resultado.setIdProcesoExterno(generaProcesoExterno(request.getTipoOrigen(), request.getTipoCFD(), request.getIdUsuario(), session));

		// Procesa archivos registrados
		for (TuplaArchivoVO tuplaVO : alTuplas) {
			RequestRegistraArchivoInd requestInd = new RequestRegistraArchivoInd();
			// Each file gets clones of the tuple and of the global request instead of the shared
			// objects. The per-file processing then works on its own copies.
			requestInd.setTuplaArchivos((TuplaArchivoVO) tuplaVO.clone());
			requestInd.setOriginal((RequestRegistraGlobal) resultado.clone());
			// A random UUID is stored as the peticion, which tells this file's request apart from
			// the others in the batch.
			requestInd.setPeticion(UUID.randomUUID().toString());
			registraArchivoIndividual(requestInd, arma33Function, request.isImportacionCompleta(), session);
		}
		// Pone en curso el proceso externo cuando se importan CFDI de clientes o de nomina
		if (request.getTipoCFD().equals(TipoCFD.CLIENTE) || request.getTipoCFD().equals(TipoCFD.NOMINA)) {
			// generaProcesoExterno registers lector processes as TERMINADO, so a CLIENTE or NOMINA
			// batch from the lector is switched to EN_CURSO here, after all files have been
			// processed. A null getTipoCFD() throws a NullPointerException at the equals call.
			ProcesoExternoBLImp procesosBL = new ProcesoExternoBLImp();
			ProcesoExternoTO proceso = procesosBL.getById(resultado.getIdProcesoExterno());
			proceso.setIdEstatusProceso(EstatusProcesoExterno.EN_CURSO.getId());
			procesosBL.update(proceso);
		}

	}
	
	/**
	 * Does the same preparation as preparaImportacion but validates and imports nothing. It
	 * returns one request per organized tuple, ready to be passed to registraArchivoIndividual,
	 * and the list is empty when no tuples result. A null request returns null rather than an
	 * empty list. This variant does not switch the process status to EN_CURSO.
	 */
	public List<RequestRegistraArchivoInd> preparaImportacionAsincrono(RequestImportacion request, DBSessionTO session) {

		if (request == null)
			return null;
		
		List<RequestRegistraArchivoInd> arrResultado = new ArrayList<>();

		RequestRegistraGlobal resultado = new RequestRegistraGlobal();
		List<ResultadoProcesaArchivoVO> archivosProcesados;
		archivosProcesados = unZipArchivos(request.getFiles(), true, session);
		HashMap<String, TuplaArchivoVO> archivosOrganizados = organizarArchivos(archivosProcesados, session);
		ArrayList<TuplaArchivoVO> alTuplas = new ArrayList<>();
		int idArchivo = 1;
		for (String llave : archivosOrganizados.keySet()) {

			TuplaArchivoVO archivos = archivosOrganizados.get(llave);

			String nuevoNombre = String.format("%04d", idArchivo);
			try {
				nuevoNombre = StringUtilities.hacerNombreUnico(nuevoNombre);
				StorageRequest srNuevo = archivos.getArchivoXML().clone().setFileName(nuevoNombre + ".xml");
				StorageHelper.moveFile(new StorageMoveRequest(archivos.getArchivoXML(), srNuevo));
				archivos.setNombreArchivo(archivos.getNombreArchivo());
				archivos.setArchivoXML(srNuevo);

				if (archivos.getArchivoPDF() != null) {
					StorageRequest srNuevoPdf = archivos.getArchivoPDF().clone().setFileName(nuevoNombre + ".pdf");
					StorageHelper.moveFile(new StorageMoveRequest(archivos.getArchivoPDF(), srNuevoPdf));
					archivos.setArchivoPDF(srNuevoPdf);
				}
			} catch (StorageException e) {
				log.error(e.getMessage(), e);
			}
			alTuplas.add(archivos);
			idArchivo++;
		}

		resultado.setIdEmpresa(request.getIdEmpresa());
		resultado.setIdCuentaPago(request.getIdCuentaPago());
		resultado.setIdSucursal(request.getIdSucursal());
		resultado.setTipoEntidad(request.getTipoEntidad());
		resultado.setTipoFiltroImportacion(request.getTipoCFD());
		resultado.setTipoOrigenDocumento(request.getTipoOrigen());
		resultado.setUser(request.getUser());
		resultado.setIdUsuario(request.getIdUsuario());
		resultado.setIdRegistros(new ArrayList<>());
		resultado.setCountArchivos(0);
		resultado.setIdProcesoExterno(generaProcesoExterno(request.getTipoOrigen(), request.getTipoCFD(), request.getIdUsuario(), session));
		// The flag is stored in the global request so it travels with every cloned request to the
		// later caller. registraArchivoIndividual itself takes the flag as a separate parameter.
		resultado.setImportacionCompleta(request.isImportacionCompleta());

		
		// Procesa archivos registrados
		for (TuplaArchivoVO tuplaVO : alTuplas) {
			RequestRegistraArchivoInd requestInd = new RequestRegistraArchivoInd();
			requestInd.setTuplaArchivos((TuplaArchivoVO) tuplaVO.clone());
			requestInd.setOriginal((RequestRegistraGlobal) resultado.clone());
			requestInd.setPeticion(UUID.randomUUID().toString());
			arrResultado.add(requestInd);
		}
		
		
		return arrResultado;
		
	}

	/**
	 * procesaArchivo builds the validation request from the global data and the file tuple, and
	 * its version string picks the branch. With importacionCompleta false, the file is only
	 * validated and stored; with true, it is also imported.
	 */
	public void registraArchivoIndividual(RequestRegistraArchivoInd request,
			Function<RequestValidacion33, ResultadoValidacion> arma33Function, boolean importacionCompleta,
			DBSessionTO session) {

		// Regresando a esta funcion se hace la importacion completa
		// o solo se validan y almacenan los archivos
		RequestValidacion33 result = procesaArchivo(request.getOriginal().getIdCuentaPago(),
				request.getOriginal().getIdSucursal(), request.getTuplaArchivos(),
				request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getUser(),
				request.getOriginal().getIdProcesoExterno(), request.getPeticion(), session);

		// The validation request receives its own clone of the global request, which holds the
		// origin, filter type and company that the import branches read.
		result.setOriginal((RequestRegistraGlobal) request.getOriginal().clone());

		// Versions are matched as exact strings. Any other value is logged and nothing is
		// imported, and a null version throws a NullPointerException from the switch.
		switch (result.getVersion()) {
		case "3.2":
			// For 3.2 the version string is replaced by the name of the CFDv32 enum constant
			// before ProcesaValidaArchivoCFDI32 handles it.
			result.setVersion(VersionComprobante.VersionesComprobante.CFDv32.toString());
			importa32(result, importacionCompleta, session);
			break;
		case "3.3":
			importa33(result, arma33Function, importacionCompleta, session);
			break;
		case "4.0":
			importa40(result, arma33Function, importacionCompleta, session); // la importacion de 4.0 usa el importador de 3.3
			break;
		default:
			log.error("Version invalida");
			log.error(request.toString());
			log.error(result.toString());
			break;
		}
	}

	/**
	 * Version 3.2 does not use the caller's parse function, because ProcesaValidaArchivoCFDI32
	 * reads and validates the file itself. The import then reads its routing data from
	 * ria.getOriginal().
	 */
	private void importa32(RequestValidacion33 result, boolean importacionCompleta, DBSessionTO session) {
		RequestimportaArchivo ria = (new ProcesaValidaArchivoCFDI32()).validaArchivov32(result, session);

		if (importacionCompleta) {
			Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
			// The lector origin imports only CLIENTE and NOMINA. CLIENTE and PROVEEDOR origins
			// both go to importarCfdProveedor, and any other combination, such as lector with
			// PROVEEDOR, imports nothing.
			if (ria.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.LECTOR_XML) {
				if (ria.getOriginal().getTipoFiltroImportacion() == TipoCFD.CLIENTE)
					cfdi32ValidadorBL.importarCfdClienteLector(ria, session);
				else if (ria.getOriginal().getTipoFiltroImportacion() == TipoCFD.NOMINA)
					cfdi32ValidadorBL.importarNominaLector(ria, session);
			} else if (ria.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.CLIENTE)
				cfdi32ValidadorBL.importarCfdProveedor(ria, session);
			else if (ria.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.PROVEEDOR)
				cfdi32ValidadorBL.importarCfdProveedor(ria, session);
		}

	}

	/**
	 * Validation runs on every call, and the import runs only when importacionCompleta is true.
	 */
	private void importa33(RequestValidacion33 result,
			Function<RequestValidacion33, ResultadoValidacion> arma33Function, boolean importacionCompleta,
			DBSessionTO session) {

		// El unmarshall lo hace la funcion recibida; despues se valida con
		// ValidacionXMLProveedor33BLImp
		ResultadoValidacion rv = arma33Function.apply(result);

		ValidacionXMLProveedor33BLImp bl33 = new ValidacionXMLProveedor33BLImp();
		bl33.validaComprobante(rv, session);

		if (importacionCompleta) {
			Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
			// Routing table: the lector origin sends CLIENTE, NOMINA and PROVEEDOR each to its
			// lector importer. The CLIENTE and PROVEEDOR origins both use importarCfdProveedor,
			// and the SAT origin is handled separately below.
			if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.LECTOR_XML) {
				if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.CLIENTE)
					cfdi33ValidadorBL.importarCfdClienteLector(rv, session);
				else if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.NOMINA)
					cfdi33ValidadorBL.importarCfdNominaLector(rv, session);
				else if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.PROVEEDOR)
					cfdi33ValidadorBL.importarCfdProveedorLector(rv, session);
			} else if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.CLIENTE)
				cfdi33ValidadorBL.importarCfdProveedor(rv, session);
			else if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.PROVEEDOR)
				cfdi33ValidadorBL.importarCfdProveedor(rv, session);
			else if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.SAT) {
				// For the SAT origin only CLIENTE and PROVEEDOR are routed, so a SAT NOMINA
				// document is validated but not imported.
				if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.CLIENTE)
					cfdi33ValidadorBL.importarCfdClienteLector(rv, session);
				else if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.PROVEEDOR)
					cfdi33ValidadorBL.importarCfdProveedor(rv, session);
			}
		}

	}

	/**
	 * Same routing as importa33, except that validation uses the 4.0 validator; the import still
	 * goes through Cfdi33ValidadorBLImp. The function received here is the one
	 * registraArchivoIndividual passes as arma33Function.
	 */
	private void importa40(RequestValidacion33 result,
			Function<RequestValidacion33, ResultadoValidacion> arma40Function, boolean importacionCompleta,
			DBSessionTO session) {

		ResultadoValidacion rv = arma40Function.apply(result);

		ValidacionXMLProveedor40BLImp bl40 = new ValidacionXMLProveedor40BLImp();
		bl40.validaComprobante(rv, session);

		if (importacionCompleta) {
			Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
			if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.LECTOR_XML) {
				if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.CLIENTE)
					cfdi33ValidadorBL.importarCfdClienteLector(rv, session);
				else if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.NOMINA)
					cfdi33ValidadorBL.importarCfdNominaLector(rv, session);
				else if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.PROVEEDOR)
					cfdi33ValidadorBL.importarCfdProveedorLector(rv, session);
			} else if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.CLIENTE)
				cfdi33ValidadorBL.importarCfdProveedor(rv, session);
			else if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.PROVEEDOR)
				cfdi33ValidadorBL.importarCfdProveedor(rv, session);
			else if (rv.getOriginal().getTipoOrigenDocumento() == TipoOrigenDocumento.SAT) {
				if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.CLIENTE)
					cfdi33ValidadorBL.importarCfdClienteLector(rv, session);
				else if (rv.getOriginal().getTipoFiltroImportacion() == TipoCFD.PROVEEDOR)
					cfdi33ValidadorBL.importarCfdProveedor(rv, session);
			}
		}

	}

	/**
	 * Parses and validates one 3.3 document, then moves its registro to PENDIENTE_CONFIRMACION.
	 * validaComprobante returns nothing, so the status change does not depend on the validation
	 * outcome.
	 */
	public void registraXmlFacturaManual(RequestValidacion33 result,
			Function<RequestValidacion33, ResultadoValidacion> arma33Function, DBSessionTO session) {

		// El unmarshall lo hace la funcion recibida; despues se valida con
		// ValidacionXMLProveedor33BLImp
		ResultadoValidacion rv = arma33Function.apply(result);

		ValidacionXMLProveedor33BLImp bl33 = new ValidacionXMLProveedor33BLImp();
		bl33.validaComprobante(rv, session);

		RegistroBLImp registroBL = new RegistroBLImp();
		// Only the id and the status are set on the TO, which is what updateEstatus receives.
		RegistroTO registroTO = new RegistroTO();
		registroTO.setIdRegistro(result.getIdRegistro());
		registroTO.setEstatus(EstatusRegistro.PENDIENTE_CONFIRMACION.getEstatus());
		registroBL.updateEstatus(registroTO, session);

	}

	/**
	 * Wraps a single stored file into a one-file import request with the PROVEEDOR filter, and
	 * uses tipoUsuarioValidador as the document origin. Company and user ids come from the
	 * session.
	 */
	public void registraArchivo(Integer idCuentaPagoCajaChica, Integer idSucursal, StorageRequest fileName,
			TipoOrigenDocumento tipoUsuarioValidador, String user, DBSessionTO session) {
		RequestImportacion request = new RequestImportacion();
		request.setIdEmpresa(session.getIdEmpresa());
		request.setIdCuentaPago(idCuentaPagoCajaChica);
		request.setIdSucursal(idSucursal);
		request.setFiles(new ArrayList<StorageRequest>());
		request.getFiles().add(fileName);
		request.setTipoOrigen(tipoUsuarioValidador);
		request.setTipoCFD(TipoCFD.PROVEEDOR);
		request.setUser(user);
		request.setIdUsuario(session.getIdUsuario());
		UsuarioBL usuarioBl = new UsuarioBLImp();
		UsuarioAdminTO usuario = usuarioBl.getUsuarioById(session.getIdUsuario());
		// The entity type comes from the admin type of the session user, so that user must exist
		// for getUsuarioById to return a usable value.
		TipoEntidad tipoEntidad = TipoEntidad.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuario.getIdTipoUsuario()));
		request.setTipoEntidad(tipoEntidad);

		// The parser is chosen by version: "4.0" uses LectorCfdi40 and anything else uses
		// LectorCfdi. The function is only called from importa33 and importa40, so the other
		// branch handles 3.3 in practice. A LectorException is logged and null is returned to the
		// validator.
		preparaImportacion(request, reqVal -> {
			try {
				if (reqVal.getVersion().equals("4.0"))
					return LectorCfdi40.getInstance().carga(reqVal);
				else
					return LectorCfdi.getInstance().carga(reqVal);
			} catch (LectorException e) {
				log.error(e.getMessage(), e);
				return null;
			}
		}, session);

	}

	/**
	 * Maps the origin and CFDI type to a process type. For example, LECTOR_XML with NOMINA gives
	 * IMPORTAR_XMLS_NOMINA_LECTOR, LECTOR_XML with any other type gives IMPORTAR_XMLS_LECTOR, and
	 * CORREO gives IMPORTAR_XMLS_CORREO. Every other origin, such as CLIENTE, PROVEEDOR or SAT,
	 * gives REGISTRAR_XMLS_VALIDADOR.
	 */
	private Integer generaProcesoExterno(TipoOrigenDocumento tipoUsuarioValidador, TipoCFD tipoCFD, Integer idUsuario,
			DBSessionTO session) {
		TipoProcesoExterno tipoProceso = null;
		if (tipoUsuarioValidador.equals(TipoOrigenDocumento.LECTOR_XML)) {
			if (tipoCFD.equals(TipoCFD.NOMINA)) {
				tipoProceso = TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR;
			} else {
				tipoProceso = TipoProcesoExterno.IMPORTAR_XMLS_LECTOR;
			}
		} else if (tipoUsuarioValidador.equals(TipoOrigenDocumento.CORREO)) {
			tipoProceso = TipoProcesoExterno.IMPORTAR_XMLS_CORREO;
		} else {
			tipoProceso = TipoProcesoExterno.REGISTRAR_XMLS_VALIDADOR;
		}

		// Para Lector Xml el proceso se registra como TERMINADO; los demas inician EN_CURSO
		ProcesoExternoBLImp procesoExternoBl = new ProcesoExternoBLImp();
		ResultadoWS resultadoInsertProcesoExterno = procesoExternoBl.insertarProcesoExterno(tipoProceso, idUsuario, "", session.getidCliente(), session.getIdEmpresa(),
				LocalDateTime.now(), (tipoProceso.equals(TipoProcesoExterno.IMPORTAR_XMLS_NOMINA_LECTOR)
						|| tipoProceso.equals(TipoProcesoExterno.IMPORTAR_XMLS_LECTOR)) ? EstatusProcesoExterno.TERMINADO : EstatusProcesoExterno.EN_CURSO);
		// The inserted process's value is returned as its id, which preparaImportacion later looks
		// up with getById.
		return resultadoInsertProcesoExterno.getValor();

	}

	/**
	 * Parses only with LectorCfdi and has no 4.0 branch. It converts the comprobante to a CfdTO,
	 * attaches the cadena original and the nomina and payment complements, then picks a schema. It
	 * returns null when the reader fails.
	 */
	@Deprecated
	public CfdImportacionTO armaCfdFromXml(int registroId, StorageRequest ruta, DBSessionTO session) {
		RequestValidacion33 reqVal = new RequestValidacion33();
		reqVal.setIdRegistro(registroId);
		reqVal.setRutaArchivo(ruta);

		try {
			ResultadoValidacion resultadoValidacion = LectorCfdi.getInstance().carga(reqVal);

			ConvertComprobanteToCfdTo converter = new ConvertComprobanteToCfdTo();
			CfdTO cfdTO = converter.convertir(resultadoValidacion.getComprobante(), session);

			cfdTO.setcadenaOriginal(resultadoValidacion.getCadenaOriginalCFDI());

			CfdImportacionTO cfd = new CfdImportacionTO(cfdTO);
			cfd.setCfdNominaComplementoTO(converter.convertirComplementoNomina12(resultadoValidacion.getComprobante()));
			cfd.setRecepcionPagoComplementoVO(converter.convertComplementoPagos(resultadoValidacion.getComprobante()));
			// An EGRESO without a nomina complement becomes NOTA_CREDITO_33.
			if (cfd.getCfdNominaComplementoTO() == null && cfd.getIdTipoComprobante() == TipoComprobante.EGRESO.getTipo()) {
				cfd.setEsquema(TiposComprobante.NOTA_CREDITO_33.getTipo());
			}
			// This check runs second, so a document with at least one payment complement, or of
			// type PAGO, ends up as CFDI_PAGO even if the note-of-credit rule above matched first.
			if ((cfd.getRecepcionPagoComplementoVO() != null && cfd.getRecepcionPagoComplementoVO().size() > 0)
					|| cfd.getIdTipoComprobante() == TipoComprobante.PAGO.getTipo()) {
				cfd.setEsquema(TiposComprobante.CFDI_PAGO.getTipo());
			}
			return cfd;
		} catch (LectorException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
}
