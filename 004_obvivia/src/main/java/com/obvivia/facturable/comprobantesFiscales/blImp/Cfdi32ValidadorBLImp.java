/*
 * Validates CFDI 3.2 XML files held in storage for a registro and imports accepted comprobantes as
 * provider, client or payroll records. validaArchivo reads the stored file and runs the parse and
 * checks in validaCfdFromXML. It then stores the detail row, the importation JSON, the issuer RFC,
 * the status and the validation results, and finally starts the SAT validity check. The import
 * entry points first look up an available folio for the module and entity, then call
 * importCfdFromXml, and consume the folio only when that returns resultado 1. importCfdFromXml
 * loads the parsed comprobante, picks a saver by import filter, saves it, moves the file and
 * requests the póliza. The cost-centre variant also assigns cost centres before generating its own
 * póliza.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.autenticacion.bl.FolioAdminBl;
import com.obvivia.autenticacion.bl.RentaBL;
import com.obvivia.autenticacion.blimp.FolioAdminBlImp;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.autenticacion.to.FolioAdminTO;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.dao.CertificadosSATDAO;
import com.obvivia.facturable.admin.daoImp.CertificadosSATDAOImp;
import com.obvivia.facturable.admin.to.CertificadoSATTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.XmlInvalidoException;
import com.obvivia.facturable.comprobantesFiscales.GeneradorCadenaOriginal;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante.VersionesComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.DetalleRegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ResultadoValidadorBl;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaValidaVigenciaSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.ProcesamientoArchivo;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.CfdiXMLImporter32v2;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ClienteSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.EmpleadoSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.IXMLSaver;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers.ProveedorSaver;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.validacion.ValidadorGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoProcesaArchivoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidacionVO;
import com.obvivia.facturable.contabilidad.blImp.CfdProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ClaveSATCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.despacho.bl.DespachoBl;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.io.RequestVigenciaArchivo;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegeneraNomina;
import com.obvivia.facturable.io.validacion.RequestRegistraArchivoInd;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.io.validacion.RequestimportaArchivo;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.FacturacionBundle;
import com.obvivia.facturable.sat.validator.ValidadorVigenciaSat;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.FileUtilities;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cfdi32ValidadorBLImp extends AbstractCfdiValidador {
	private static final Logger logger = LoggerFactory.getLogger(Cfdi32ValidadorBLImp.class);
	/**
	 * Success code compared with ResultadoWS.getResultado() in
	 * importarNotaCreditoConComprobantesRelacionados; the other methods compare against the
	 * literal 1 instead.
	 */
	private static final int EXITO = 1;

	/**
	 * Unpacks the original request and the file tuple and hands them to the inherited
	 * procesaArchivo, returning its result unchanged.
	 */
	public RequestValidacion33 registraArchivo(RequestRegistraArchivoInd request, DBSessionTO session) {
		return procesaArchivo(request.getOriginal().getIdCuentaPago(), request.getOriginal().getIdSucursal(),  request.getTuplaArchivos(), request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getUser(), request.getOriginal().getIdProcesoExterno(), request.getPeticion(), session);
	}

	/**
	 * Runs the full validation cycle for an existing registro and writes the outcome back into
	 * resultadoRegistroVO and the database. The steps run in a fixed order: read the file,
	 * validate, insert the detail, insert the importation, update the RFC and status, save the
	 * results, then check SAT validity.
	 */
	public void validaArchivo(ResultadoRegistroVO resultadoRegistroVO, DBSessionTO session, String rfcLoggedIn, TipoOrigenDocumento tipoUsuarioValidador, String versionComprobante, TipoCFD tipoFiltroImportacion) {
		logger.debug("Cfdi32ValidadorBLImp.validaArchivo");
		RegistroBL registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(resultadoRegistroVO.getIdRegistro(), session);
	
		StorageRequest fileName = registro.getArchivo();
		String archivo = "";
		try {
			StorageRequest sr = registro.getArchivo();
			// BOMInputStream strips a leading byte order mark, so the text handed to the XML
			// importer starts at the prolog; the stream is closed by try-with-resources.
			try (final BOMInputStream bomIS = new BOMInputStream(Storage.getInstance().getFile( sr ))) {
	            archivo = IOUtils.toString(bomIS, "UTF-8");
			}
		} catch (IOException e) {
			// On an IOException the literal text "error" becomes the file content passed on to
			// validation; on a StorageException the content stays the empty string and only the
			// path is logged.
			archivo = "error";
		} catch (StorageException e) {
			logger.error(e.getMessage() + " - ruta: " + fileName);
		}
		// The path is wrapped with SIN_PROBLEMAS, so the private validaArchivo skips its
		// ERROR_CARGA branch and goes straight to the extension check.
		InformacionRegistroVO informacionRegistroVO = validaArchivo(new ResultadoProcesaArchivoVO(fileName, ProcesamientoArchivo.SIN_PROBLEMAS), rfcLoggedIn, tipoUsuarioValidador, archivo, versionComprobante, tipoFiltroImportacion, session);
		resultadoRegistroVO.setInformacionRegistroVO(informacionRegistroVO);
		
		// A detail row exists only when the XML parsed and its structure passed. It is inserted
		// only if the registro has none yet (id null or <= 0), so revalidating the same registro
		// reuses the first detail row instead of adding another.
		if(informacionRegistroVO.getDetalleRegistroVO() != null && (registro.getIdDetalleRegistro() == null || registro.getIdDetalleRegistro() <= 0)) {
			DetalleRegistroBL detalleRegistroBl = new DetalleRegistroBlImp();
			DetalleRegistroTO entity = new DetalleRegistroTO(informacionRegistroVO.getDetalleRegistroVO());
			ResultadoWS resultadoInsertDetalleRegistro = detalleRegistroBl.insert(entity, session);
			// The id returned by the insert is linked to the registro and persisted right away, so
			// the check above sees it on the next run.
			registro.setIdDetalleRegistro(resultadoInsertDetalleRegistro.getValor());
			registroBL.updateDetalleRegistro(registro, session);
		}
		
		if(informacionRegistroVO.getRegistroImportacionTO() != null) {
			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(registro.getIdRegistro(), session);
			// One importation row per registro: the insert happens only when the lookup finds
			// nothing or an id of 0. The new row is tied to this registro through
			// idRegistroProveedor.
			if(registroImpTO == null || registroImpTO.getIdRegistroImportacion() == 0) {
				informacionRegistroVO.getRegistroImportacionTO().setIdRegistroProveedor(registro.getIdRegistro());
				registroImpBL.insert(informacionRegistroVO.getRegistroImportacionTO(), session);
			}
		}

		// The stored RFC is the issuer's RFC taken from the XML; importarCfdNominaLector later
		// compares the company RFC against this value.
		registro.setRfc(informacionRegistroVO.getResultadoValidacionVO().getRfcEmisor());
		registro.setEstatus(informacionRegistroVO.getResultadoValidacionVO().getIdEstatus());

		registroBL.updateRfc(registro, session);
		registroBL.updateEstatus(registro, session);
		// This must run before the insert below, because it blanks the VIGENCIA_SAT detail in the
		// shared list. The validity string is therefore sent to validaVigenciaSAT and not stored
		// with the other results.
		String cadenaValidacion = obtieneCadenaValidacionVigenciaSAT(informacionRegistroVO.getResultadoValidacionVO().getValidaciones());
		
		ResultadoValidadorBl resultadoValidadorBl = new ResultadoValidadorBLImp();
		resultadoValidadorBl.insertResultadosValidacion(resultadoRegistroVO.getIdRegistro(), informacionRegistroVO.getResultadoValidacionVO().getValidaciones(), session);
		// Runs after insertResultadosValidacion because the SAT validity processing expects the
		// validation rows to exist already.
		validaVigenciaSAT(resultadoRegistroVO.getIdRegistro(), cadenaValidacion, session);
		
	}

	/**
	 * Imports a provider CFDI against the ADMINISTRADOR_XML folio of the session company. The
	 * póliza is generated inside importCfdFromXml, and one folio is consumed only on resultado 1.
	 */
	public ResultadoWS importarCfdProveedor(RequestimportaArchivo request, DBSessionTO session) {
		FolioAdminBlImp folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		ResultadoWS resultado = new ResultadoWS();
		try {
			folioActual = folioBl.getFolioActual(Modulo.ADMINISTRADOR_XML.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			// A null folio means none are left. The exception is logged, then thrown and caught
			// below, so the caller gets resultado 0 with the bundle message instead of an
			// exception.
			if (folioActual == null) {
				logger.error("La empresa " + session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.ADMINISTRADOR_XML, new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS)));
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}
			resultado = importCfdFromXml(request, session);

			if(resultado.getResultado() == 1){
				folioBl.consumeFolio(folioActual);
			}

		}catch (FolioFacturableException ffe) {
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
		}
		return resultado;
	}

	/**
	 * Same folio handling as importarCfdProveedor, but the import runs with generarPoliza false.
	 * Cost centres are assigned here and the póliza is generated by one of the cost-centre
	 * variants.
	 */
	public ResultadoWS importarCfdProveedorCC(RequestimportaArchivo request, List<ProveedorCentroCostoTO> centros, DBSessionTO session) {
		FolioAdminBlImp folioBl = new FolioAdminBlImp();
		FolioAdminTO folioActual = null;
		ResultadoWS resultado = new ResultadoWS();
		try {
			folioActual = folioBl.getFolioActual(Modulo.ADMINISTRADOR_XML.getInt(), session.getIdEmpresa(), TipoEntidad.CLIENTE_FACTURABLE);
			if (folioActual == null) {
				logger.error("La empresa " + session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.ADMINISTRADOR_XML, new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS)));
				throw new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
			}

			resultado = importCfdFromXml(request, false, session);
			if (resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);
			}
			if (resultado.getResultado() == 1){
				int idCfdProveedor = resultado.getValor();
				CfdProveedorTO cfdProvTO = new CfdProveedorTO();
				// With no centres supplied, the provider's default centres are loaded. A non-null
				// empty list passed by the caller is filled in place, so the caller sees the
				// loaded centres afterwards.
				if (centros == null || centros.size() == 0){
					CfdProveedorBLImp cfdProvBL = new CfdProveedorBLImp();
					cfdProvTO = cfdProvBL.getByIdCfdProveedor(idCfdProveedor, session);
					ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
					ProveedorCentroCostoTO find = new ProveedorCentroCostoTO();
					find.setIdProveedor(cfdProvTO.getIdProveedor());
					if (centros == null) {
						centros = new ArrayList<>();
					}
					centros.clear();
					centros.addAll(bl.getCentrosCostosProveedor(find, session));
				}
				if (centros != null && centros.size() > 0){
					CfdProveedorCentroCostoBLImp cfdProvCCBL = new CfdProveedorCentroCostoBLImp();
					// Each centre becomes a CfdProveedorCentroCostoTO carrying its percentage and
					// the new comprobante id. For example, centres 7 at 60 and 9 at 40 produce two
					// rows for that idCfd.
					List<CfdProveedorCentroCostoTO>centrosCfd = centros.stream().map(x -> {
						CfdProveedorCentroCostoTO to = new CfdProveedorCentroCostoTO();
						to.setIdCentro(x.getIdCentro());
						to.setIdCfd(idCfdProveedor);
						to.setPorcentaje(x.getPorcentaje());
						return to;
					}).collect(Collectors.toList());
					cfdProvCCBL.insertAll(idCfdProveedor, centrosCfd, session);
					generaPolizaCfdProveedorPCC(idCfdProveedor, request.getIdRegistro(), request.getOriginal().getIdProcesoExterno(), request.getOriginal().getTipoFiltroImportacion(), request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getIdEmpresa(), request.getOriginal().getIdUsuario(), centros, session);
				}else{
					// No centres came from the request or from the provider, so centres are looked
					// up by the ClaveProdServ of each concept. cfdProvTO here is the record loaded
					// above, because this branch is reached only after the empty-list lookup.
					ClaveSATCentroCostoBLImp cveSATBl = new ClaveSATCentroCostoBLImp();
					ClaveSATCentroCostoTO cveSATTO = new ClaveSATCentroCostoTO();
					HashMap<String,List<ClaveSATCentroCostoTO>> centrosClavesSAT = new HashMap<>();
					if (cfdProvTO.getConceptos() != null && cfdProvTO.getConceptos().size() > 0){
						for (CfdConceptoProveedorTO concepto : cfdProvTO.getConceptos()){
							cveSATTO.setClaveProdServ(concepto.getClaveProdServ());
							// The map is keyed by ClaveProdServ, so concepts repeating a key
							// trigger the lookup again but keep one entry. For example, concepts
							// with keys A, A and B leave two entries. The same cveSATTO is reused
							// with only its key changed on each pass.
							centrosClavesSAT.put(concepto.getClaveProdServ(),cveSATBl.getCentrosCostosClaveSAT(cveSATTO, session));
						}
					}
					if (!centrosClavesSAT.isEmpty()){
						List<CfdProveedorCentroCostoTO> centrosCfd = new ArrayList<CfdProveedorCentroCostoTO>();
						centrosClavesSAT.forEach(( key, clavesCentros ) -> {
													// All centre lists are flattened into one list for
													// insertion, and each row also records the
													// ClaveProdServ it came from.
													centrosCfd.addAll(clavesCentros.stream().map(c -> {
																									CfdProveedorCentroCostoTO to = new CfdProveedorCentroCostoTO();
																									to.setIdCentro(c.getIdCentro());
																									to.setIdCfd(idCfdProveedor);
																									to.setPorcentaje(c.getPorcentaje());
																									to.setClaveProdSev(c.getClaveProdServ());
																									return to;
																								}).collect(Collectors.toList()));
											});
						if (centrosCfd != null && centrosCfd.size() > 0){
							CfdProveedorCentroCostoBLImp cfdProvCCBL = new CfdProveedorCentroCostoBLImp();
							cfdProvCCBL.insertAll(idCfdProveedor, centrosCfd, session);
						}
						// The póliza is generated from the per-key map, not the flattened list. It
						// runs whenever at least one concept key was looked up, even if every list
						// came back empty; when no concept yields a key, neither centres nor a
						// póliza are produced.
						generaPolizaCfdProveedorCCC( idCfdProveedor, request.getIdRegistro(), request.getOriginal().getIdProcesoExterno(), request.getOriginal().getTipoFiltroImportacion(), request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getIdEmpresa(), request.getOriginal().getIdUsuario(), centrosClavesSAT, session );
					}
				}
			}
		}catch (FolioFacturableException ffe) {
			resultado.setResultado(0);
			resultado.setMensaje(ffe.getMessage());
		}
		return resultado;
	}

	/**
	 * Imports a credit note as a provider CFDI. On success it returns the result of inserting the
	 * related compensations instead of the import result; on failure it returns the import result.
	 */
	public ResultadoWS importarNotaCreditoConComprobantesRelacionados( RequestimportaArchivo request, DBSessionTO session ){
		ResultadoWS resultado = new ResultadoWS();
		resultado = importarCfdProveedor(request, session);

		// The value of a successful import is the id of the saved comprobante, which the
		// compensations reference as the credit note id.
		Integer idNotaCredito = resultado.getValor();
		if(EXITO == resultado.getResultado()) {
			CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
			return cfdProveedorBl.insertCompensacionesByNotaCredito(idNotaCredito, request.getCompensaciones(), session);
		}
		return resultado;
	}

	/**
	 * Imports a provider CFDI through the reader module (LECTOR_XML) after checking the entity
	 * type, the folio and that the registro is importable. Any exception becomes resultado 0 with
	 * its message.
	 */
	public ResultadoWS importarCfdProveedorLector(RequestimportaArchivo request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		UsuarioBL usuarioBl = new UsuarioBLImp();

		EmpresaBL empresaBL = new EmpresaBLImp();
		EmpresaTO empresa = empresaBL.getEmpresaById( request.getOriginal().getIdEmpresa() );
		TipoEntidad tipoEntidad = request.getOriginal().getTipoEntidad();

		// RFC PRINCIPAL
		if ( TipoEntidad.DESPACHO == tipoEntidad && empresa.getActivadaFacturable() ) {
			final UsuarioAdminTO usuarioPrincipalCliente = usuarioBl.getUsuarioPrincipalByIdCliente( empresa.getIdCliente() );

			final RentaBL rentaBl = new RentaBLImp();
			final List<Integer> modulos = rentaBl.sincronizaRenta( session.getIdEmpresa(), usuarioPrincipalCliente.getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE );
			if ( modulos.contains( Modulo.ADMINISTRADOR_XML.getInt() ) ) {

				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get( ContabilidadBundle.ERROR_IMPORTAR_XML_POR_VALIDADOR_EN_LUGAR_DE_LECTOR_XML ));
				return resultado;
			}
		}

		FolioAdminBl folioBl = new FolioAdminBlImp();

		try {
			FolioAdminTO folioActual = null;
			// The folio owner depends on the entity. A client uses the session company id. A
			// despacho uses the despacho found through the requesting user's parent id. Any other
			// entity type, or a despacho not found, leaves the folio null.
			if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad){
				folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), session.getIdEmpresa(), tipoEntidad);
			}else if(TipoEntidad.DESPACHO == tipoEntidad) {
				UsuarioAdminTO usuarioTO = usuarioBl.getUsuarioById( request.getOriginal().getIdUsuario() );
				final DespachoBl despachoBl = new DespachoBLImp();
				final DespachoTO despachoTO = (DespachoTO) despachoBl.getById( usuarioTO.getIdPadre() );
				if ( despachoTO != null ) {
					folioActual = folioBl.getFolioActual( Modulo.LECTOR_XML.getInt(), despachoTO.getIdDespacho(), tipoEntidad );
				}
			}

			if (folioActual == null) {
				final FolioFacturableException fe = new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
				logger.error("La empresa " + session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.CONTABILIDAD, fe);
				throw fe;
			}
			final RegistroBL registroBL = new RegistroBLImp();
			final RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
			// Checked before importing; a failure surfaces as an exception and is turned into
			// resultado 0 by the generic catch below.
			esImportable(registro, session);

			resultado = importCfdFromXml(request, session);

			// The folio is consumed only on resultado 1; any other outcome is logged with its
			// message and file path and returned without consuming one.
			if (resultado != null && resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);				
			}else {
				logger.info(resultado.getMensaje() + " " + request.getRutaArchivo());
			}
			return resultado;
		} catch (FolioFacturableException e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
			resultado.setResultado(0);
			resultado.setMensaje(e1.getMessage());
		}
		return resultado;
	}

	/**
	 * Imports a payroll CFDI through the reader and then links the stored comprobante to the
	 * external process id as its póliza. Any failure in the inner import returns that result
	 * before the link is made.
	 */
	public ResultadoWS importarNominaLector(RequestimportaArchivo request, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			resultado = importarCfdNominaLector(request, session);
			// A resultado of 0 is turned into an exception only so that the catch returns the
			// failed result early, skipping the póliza link below.
			if( resultado.getResultado() == 0) throw new Exception( resultado.getMensaje() );
		} catch (FolioFacturableException e) {
			return resultado;
		} catch (Exception e1) {
			return resultado;
		}

		// Only logs which kind of transport object came back; the branches do not change the
		// result.
		if( resultado != null && resultado.getTransportObject() != null && resultado.getTransportObject().getClass().isAssignableFrom(CfdImportacionTO.class) && ((CfdImportacionTO)resultado.getTransportObject()).getCfdNominaComplementoTO() != null) {
			logger.info("Objeto Importacion: " + ((CfdImportacionTO)resultado.getTransportObject()).getCfdNominaComplementoTO().toString());
		}else if ( resultado != null && resultado.getTransportObject() != null ) {
			logger.info( resultado.getTransportObject().toString() );
			logger.info("Objeto importacion NULL");
		} else {
			logger.info("Objeto importacion NULL");
		}
		
		CfdClienteTO polizas = new CfdClienteTO();
		// The transport object is the parsed comprobante that importCfdFromXml attaches for the
		// NOMINA filter. Its id was set by the saver, and the external process id is stored as the
		// póliza of that client CFD.
		polizas.setIdCfd(((CfdTO)resultado.getTransportObject()).getIdComprobante());
		polizas.setIdPoliza(request.getOriginal().getIdProcesoExterno());
		CfdClienteBLImp clienteBL = new CfdClienteBLImp();
		clienteBL.updatePolizas(polizas, session);
		
		
		return resultado;
	}
	
	/**
	 * Returns resultado 0 when the company RFC differs from the registro RFC.
	 */
	private ResultadoWS importarCfdNominaLector( RequestimportaArchivo request, DBSessionTO session ) {
		ResultadoWS resultado = new ResultadoWS();
		EmpresaBL empresaBL = new EmpresaBLImp();
		EmpresaTO empresa = empresaBL.getEmpresaById(request.getOriginal().getIdEmpresa());
		RegistroBL registroBL = new RegistroBLImp();
		final RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
		// The registro RFC holds the issuer RFC written by validaArchivo, so payroll is imported
		// only when the session company issued the comprobante. For example, a company RFC that
		// differs from the emitter's skips straight to RFC_NO_COINCIDE.
		final boolean coincideEmitido = empresa.getRfc().equals( registro.getRfc() );
		if( coincideEmitido ) {
			final FolioAdminBl folioBl = new FolioAdminBlImp();
			TipoEntidad tipoEntidad = request.getOriginal().getTipoEntidad();
			// Same folio selection and consumption as importarCfdProveedorLector, but one catch
			// turns every exception, including folio exhaustion, into resultado 0.
			try {

				FolioAdminTO folioActual = null;
				if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad){
					folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), session.getIdEmpresa(), tipoEntidad);
				}else if(TipoEntidad.DESPACHO == tipoEntidad) {
					UsuarioBLImp usuarioBL = new UsuarioBLImp();
					UsuarioAdminTO usuarioTO = usuarioBL.getUsuarioById( request.getOriginal().getIdUsuario() );
					final DespachoBl despachoBl = new DespachoBLImp();
					final DespachoTO despachoTO = (DespachoTO) despachoBl.getById( usuarioTO.getIdPadre() );
					if ( despachoTO != null ) {
						folioActual = folioBl.getFolioActual( Modulo.LECTOR_XML.getInt(), despachoTO.getIdDespacho(), tipoEntidad );
					}
				}

				if (folioActual == null) {
					final FolioFacturableException fe = new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
					logger.error("La empresa " + session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.CONTABILIDAD, fe);
					throw fe;
				}
				esImportable(registro, session);

				resultado = importCfdFromXml(request, session);

				if (resultado != null && resultado.getResultado() == 1) {
					folioBl.consumeFolio(folioActual);
				}else {
					logger.info(resultado.getMensaje() + " " + request.getRutaArchivo());
				}
				return resultado;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				resultado.setResultado(0);
				resultado.setMensaje(e.getMessage());
				return resultado;
			}
		}
		resultado.setResultado(0);
		resultado.setMensaje(EstatusRegistro.RFC_NO_COINCIDE.getMensaje());
		return resultado;
	}
	
	/**
	 * Imports a client CFDI through the reader with the same folio selection, importability check
	 * and folio consumption as the provider reader import. There is no rental check here.
	 */
	public ResultadoWS importarCfdClienteLector(RequestimportaArchivo request, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();

		FolioAdminBl folioBl = new FolioAdminBlImp();
		TipoEntidad tipoEntidad = request.getOriginal().getTipoEntidad();
		try {

			FolioAdminTO folioActual = null;
			if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad){
				folioActual = folioBl.getFolioActual(Modulo.LECTOR_XML.getInt(), session.getIdEmpresa(), tipoEntidad);
			}else if(TipoEntidad.DESPACHO == tipoEntidad) {
				UsuarioBLImp usuarioBL = new UsuarioBLImp();
				UsuarioAdminTO usuarioTO = usuarioBL.getUsuarioById( request.getOriginal().getIdUsuario() );
				final DespachoBl despachoBl = new DespachoBLImp();
				final DespachoTO despachoTO = (DespachoTO) despachoBl.getById( usuarioTO.getIdPadre() );
				if ( despachoTO != null ) {
					folioActual = folioBl.getFolioActual( Modulo.LECTOR_XML.getInt(), despachoTO.getIdDespacho(), tipoEntidad );
				}
			}

			if (folioActual == null) {
				final FolioFacturableException fe = new FolioFacturableException(Bundle.get(DaosBundle.ERROR_FOLIOS_AGOTADOS));
				logger.error("La empresa " + session.getIdEmpresa() + " ya no cuenta con folios de " + Modulo.CONTABILIDAD, fe);
				throw fe;
			}
			RegistroBL registroBL = new RegistroBLImp();
			final RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
			esImportable(registro, session);

			resultado = importCfdFromXml(request, session);

			if (resultado != null && resultado.getResultado() == 1) {
				folioBl.consumeFolio(folioActual);
			}else {
				logger.info(resultado.getMensaje() + " " + request.getRutaArchivo());
			}
			return resultado;
		} catch (FolioFacturableException e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
			resultado.setResultado(0);
			resultado.setMensaje(e1.getMessage());
		}
		return resultado;
	}

	/**
	 * Rebuilds the payroll pólizas for an already imported comprobante. It parses the stored file
	 * again, sets the known comprobante id, generates the accounting and expense pólizas, and
	 * marks the registro IMPORTADO.
	 */
	public ResultadoWS regeneraPolizaNominaLector(RequestRegeneraNomina request, DBSessionTO session){

		CfdImportacionTO cfd;
		try {
			// getXmlData reads the file named in the request; a storage failure or a null result
			// ends early with resultado 0 and no póliza.
			cfd = getXmlData(request.getIdRegistro(), request.getArchivo(), request.getVersion(), session);
		} catch (StorageException e) {
			logger.error(e.getMessage(), e);
			ResultadoWS resultado = new  ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("No se pudo obtener el archivo");
			return resultado;
		}
		if(cfd == null){
			ResultadoWS resultado = new  ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			logger.error("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			return resultado;
		}
		cfd.setIdComprobante(request.getIdCfd());
		
		PolizaCfdNominaBLImp polizaCfdBL = new PolizaCfdNominaBLImp();
		polizaCfdBL.generaPolizaContableLector(cfd,request.getIdNominaMultiple(),  session);
		polizaCfdBL.generarPolizaEgresoLector(cfd,request.getIdNominaMultiple(),  session);
		RegistroBLImp registroBL = new RegistroBLImp();
		RegistroTO registroTO = registroBL.getById(request.getIdRegistro(), session);
		registroTO.setEstatus(EstatusRegistro.IMPORTADO.getEstatus());
		registroBL.updateEstatus(registroTO, session);
		ResultadoWS resultado = new  ResultadoWS();
		// Success is reported through valor 1 and the message; the resultado field of this
		// ResultadoWS is not set here.
		resultado.setValor(1);
		resultado.setMensaje("Poliza de nomina generada");
		return resultado;
	}
		
	
	private ResultadoWS importCfdFromXml(RequestimportaArchivo request, DBSessionTO session) {
		// Default path used by the single-folio imports: the póliza is generated at the end of a
		// successful import.
		return importCfdFromXml(request, true, session);
	}
	
	/**
	 * Shared import core. It loads the parsed comprobante for the registro, rejects payroll sent
	 * as a client, saves it with the saver for the filter and records some failure statuses. On
	 * success it renames the file and optionally starts the póliza. resultado starts at 0, so any
	 * early return reports failure.
	 */
	private ResultadoWS importCfdFromXml(RequestimportaArchivo request, boolean generarPoliza, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		CfdImportacionTO cfd = null;
		try {
			cfd = getXmlData(request.getIdRegistro(), request.getRutaArchivo(), request.getVersion(), session);
		} catch (StorageException e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje("No se pudo obtener el archivo");
			return resultado;
		}
		
		if(cfd==null){
			resultado.setResultado(0);
			resultado.setMensaje("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			logger.error("Error al obtener CfdImportacionData. Revalidar el Comprobante Nuevamente.");
			return resultado;
		}

		/* ************ importador de NOMINAS ************* */
		if( request.getOriginal().getTipoFiltroImportacion().equals( TipoCFD.CLIENTE ) && cfd.getNominaComplementoVO() != null) {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(FacturacionBundle.ERROR_COMPROBANTE_ES_NOMINA));
			logger.debug(Bundle.get(FacturacionBundle.ERROR_COMPROBANTE_ES_NOMINA) + ": " + request.getRutaArchivo());
			return resultado;
		}
		
		IXMLSaver saver = null;
		// Saver by filter: NOMINA uses EmpleadoSaver, CLIENTE uses ClienteSaver and PROVEEDOR uses
		// ProveedorSaver. Any other filter leaves saver null, so nothing is saved and resultado
		// stays 0.
		if (request.getOriginal().getTipoFiltroImportacion().equals( TipoCFD.NOMINA )){
			saver = new EmpleadoSaver();
			logger.info("Comprobante de nomina Saver");
		}else if( request.getOriginal().getTipoFiltroImportacion().equals( TipoCFD.CLIENTE )){
			saver = new ClienteSaver();
		}else if( request.getOriginal().getTipoFiltroImportacion().equals( TipoCFD.PROVEEDOR )){
			saver = new ProveedorSaver();
		}
		
		cfd.setRuta(request.getRutaArchivo());
		cfd.setUsuario(request.getOriginal().getUser());
		cfd.setTipoUsuario(request.getOriginal().getTipoOrigenDocumento().getTipo());
		cfd.setIdSucursal(request.getOriginal().getIdSucursal());
		// The currency is resolved after the path, user, user type and branch are set on the
		// parsed object, and before the saver runs.
		cfd.setMoneda(obtenerMonedaComprobante(cfd, session));

		cfd.setIdRegistroProveedor(request.getIdRegistro());
		cfd.setUsuario(request.getOriginal().getUser());
		
		if (cfd != null && saver != null){
			resultado = saver.saveXML(cfd, session);
		}
		
		
		if(resultado.getResultado() == 0){
			
			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.getById(request.getIdRegistro(), session);
			
			// The saver reports failures only through its message, so the registro status is
			// chosen by matching text. A message containing "empresa." means RFC_NO_COINCIDE, and
			// "importado previamente." means IMPORTADO_PREVIAMENTE. Any other message leaves the
			// status unchanged.
			if (resultado.getMensaje().contains("empresa.")){
				registro.setEstatus(EstatusRegistro.RFC_NO_COINCIDE.getEstatus());
				registroBL.updateEstatus(registro, session);
			}else if(resultado.getMensaje().contains("importado previamente.")){
				registro.setEstatus(EstatusRegistro.IMPORTADO_PREVIAMENTE.getEstatus());
				registroBL.updateEstatus(registro, session);
			}
			return resultado;
		}

		if ( request.getOriginal().getTipoFiltroImportacion().equals( TipoCFD.NOMINA ) ) {
			// Only payroll imports carry the parsed comprobante back; importarNominaLector reads
			// its id from this object.
			resultado.setTransportObject( cfd );
			logger.info( "agregado objeto cfd al resultado " + cfd.toString() );
		}

		Integer idCfd = (Integer) resultado.getValor();
		try {
			// An id of 0 with a non-failed resultado is treated as a failure and handled by the
			// generic catch below, which sets resultado 0.
			if(idCfd == 0) throw new Exception( resultado.getMensaje() );
			String uuid = cfd.getTimbreFiscal() != null && cfd.getTimbreFiscal().getUuid() != null && cfd.getTimbreFiscal().getUuid().length() > 0 ? cfd.getTimbreFiscal().getUuid() : "";
			// With no UUID the string is empty, and splitting it yields one empty token, so the
			// name part falls back to the empty string.
			String uuidTokens [] = uuid.split("-");
			// The file is renamed to serie+folio when both exist, else to the last UUID segment,
			// followed by the issuer RFC, receiver RFC and formatted date. For example, serie "A"
			// and folio "15" give "A15_<rfcEmisor>_<rfcReceptor>_<fecha>".
			moverArchivoProcesado(idCfd, request.getIdRegistro(), String.format("%s_%s_%s_%s", (cfd.getSerie() != null && cfd.getFolio() != null) ? cfd.getSerie() + cfd.getFolio() : uuidTokens[uuidTokens.length-1], cfd.getRfcEmisor(), cfd.getRfcReceptor(), DateUtils.XML_FILE_FORMATTER.format(cfd.getFecha())), request.getRutaArchivo(), request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getTipoFiltroImportacion(), session);
		} catch (StorageException e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e + "idCfdProveedor: " + idCfd + " ruta: " + request.getRutaArchivo(), e);
		} catch(Exception e) {
			// Any failure here marks the whole import failed, even though the saver already stored
			// the comprobante. The two importer messages for a negative total and a file without a
			// registro are not logged.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			if(! e.getMessage().contains(Bundle.get(DaosBundle.ERROR_IMPORTER_TOTAL_NEGATIVO)) && ! e.getMessage().contains(Bundle.get(DaosBundle.ERROR_IMPORTER_ARCHIVO_SIN_REGISTRO))) { // Solo debemos evitar imprimir la linea de error de importer cuando pase por estas validaciones
				logger.error(e + " - ruta: " + request.getRutaArchivo(), e);
			}
		}
		
		// The póliza is requested only when the result was not marked as failed above.
		if(generarPoliza && resultado.getResultado() != 0) {
			generaPolizaComprobanteAsincrono(idCfd, request.getIdRegistro(), request.getOriginal().getIdProcesoExterno(), request.getOriginal().getTipoFiltroImportacion(), request.getOriginal().getTipoOrigenDocumento(), request.getOriginal().getIdEmpresa(),  request.getOriginal().getIdUsuario(),  session);
		}
		return resultado;
	}

	/**
	 * Routes a stored file by its load result and extension. Only a file ending in the XML
	 * extension is validated further, with esNomina taken from the import filter. Other extensions
	 * get NO_RECONOCIDO, and a failed load gets ERROR_CARGA, both with an empty validation list.
	 */
	private InformacionRegistroVO validaArchivo(ResultadoProcesaArchivoVO archivo, String rfcLoggedIn, TipoOrigenDocumento tipoUsuarioValidador, String strArchivo, String versionComprobante, TipoCFD tipoFiltroImportacion, DBSessionTO session) {
		InformacionRegistroVO informacionRegistroVO = new InformacionRegistroVO();
		ResultadoValidacionVO resultadoValidacionVO = new ResultadoValidacionVO();
		resultadoValidacionVO.setNombreArchivo(archivo.getFileName().getFileName());
		if (ProcesamientoArchivo.SIN_PROBLEMAS == archivo.getResultado()) {
			StorageRequest fileName = archivo.getFileName();
			if (FileUtilities.extensionIs(fileName.getFileName(), Extension.XML.getExtension())) {
				logger.debug("xml: " + fileName);
				boolean esNomina = tipoFiltroImportacion.equals( TipoCFD.NOMINA );
				return validaCfdFromXML(fileName, strArchivo, versionComprobante, rfcLoggedIn, tipoUsuarioValidador,esNomina,  session);
			} else {
				// TODO: VALIDADOR DE ARCHIVOS NO .XML
				logger.debug("anexo: " + fileName);
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.NO_RECONOCIDO.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.NO_RECONOCIDO.getMensaje());
			}
		} else {
			resultadoValidacionVO.setIdEstatus(EstatusRegistro.ERROR_CARGA.getEstatus());
			resultadoValidacionVO.setNombreEstatus(EstatusRegistro.ERROR_CARGA.getMensaje());
		}
		informacionRegistroVO.setResultadoValidacionVO(resultadoValidacionVO);
		return informacionRegistroVO;
	}
	
	/**
	 * Validates one CFDI 3.2 text and builds the registro information. It first checks the
	 * version, then parses the structure, then runs the individual checks and reduces them to a
	 * single status by priority. The detail and importation objects are filled only when the
	 * structure passes.
	 */
	private InformacionRegistroVO validaCfdFromXML(StorageRequest fileName, String archivo, String versionComprobante, String rfcLoggedIn, TipoOrigenDocumento tipoUsuarioValidador, Boolean esNomina, DBSessionTO session) {
		ValidadorGeneral validador = new ValidadorGeneral();
		InformacionRegistroVO informacionRegistroVO = new InformacionRegistroVO();
		ResultadoValidacionVO resultadoValidacionVO = new ResultadoValidacionVO();
		resultadoValidacionVO.setNombreArchivo(fileName.getFileName());
		
		// valueOf throws IllegalArgumentException for a version name that is not a
		// VersionesComprobante constant, so versionComprobante must be one of those names.
		VersionComprobante version = VersionComprobante.getComprobanteVersion(VersionesComprobante.valueOf(versionComprobante));
		VersionComprobante.VersionesComprobante versionParametro = version.getVersion();
		DetalleValidacionXMLVO detalleValidacionVersion = validador.validaVersion(versionParametro);
		resultadoValidacionVO.getValidaciones().add(detalleValidacionVersion);

		RegistroImportacionTO registroImpTO = new RegistroImportacionTO();
		// Only CFDv32 with a successful version check is parsed; anything else goes to the else
		// branch that marks every check as not verified.
		if (versionParametro != null && versionParametro.equals(VersionesComprobante.CFDv32) && detalleValidacionVersion.getExitosa()) {
			CfdiXMLImporter32v2 importer = new CfdiXMLImporter32v2();
			
			CfdImportacionTO cfdi = null;
			DetalleValidacionXMLVO detalleValidacionEstructura = null;
			try {
				cfdi = importer.importXML(fileName, archivo, esNomina, session);
			} catch (XmlInvalidoException e) {
				// A structural failure is recorded as a failed ESTRUCTURA detail carrying the
				// importer's message; cfdi stays null and the later checks are skipped.
				detalleValidacionEstructura = new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_INVALIDA), e.getMessage(), false);
			}
			
			if (cfdi != null) {//validaciones esctrucutura
				detalleValidacionEstructura = new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_VALIDA), "", true);
				
				resultadoValidacionVO.setRfcEmisor(cfdi.getRfcEmisor());
				resultadoValidacionVO.setRfcReceptor(cfdi.getRfcReceptor());
				
				/* Establece Identificador Comprobante */
				String folio= cfdi.getSerie() != null ? cfdi.getSerie() : "";
				folio+= cfdi.getFolio() != null ? cfdi.getFolio() : "";
				if( !folio.trim().isEmpty() ) {
					resultadoValidacionVO.setFolio(folio.trim());
				}else {
					// With no serie and no folio the UUID identifies the comprobante, when a
					// timbre is present.
					resultadoValidacionVO.setFolio(cfdi.getTimbreFiscal() != null ? cfdi.getTimbreFiscal().getUuid() : null);
				}
				
				String json="";
				ObjectMapper mapper = new ObjectMapper();
				// The date format and JavaTimeModule let the mapper write both java.util dates and
				// java.time values. A serialisation error is only logged and leaves the JSON
				// empty.
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI ).registerModule(new JavaTimeModule());
				try {
					json = mapper.writeValueAsString(cfdi);
				}catch(Exception e) {
					logger.error("Error al mappear el cfdiImportacion " + e.getMessage() );
				}
				
				
				String cadena = "";
				try {
					// The original string is built offline with the XSLT for this version. On a
					// transform or storage error the string stays empty and the importation row is
					// still filled.
					cadena = new GeneradorCadenaOriginal().generaCadenaOriginal(archivo, VersionComprobante.getComprobanteVersion( version.getVersion() ).getXsltCadenaOriginalOffline());
				} catch (TransformerException | StorageException e) {
					logger.error("Error generar cadena original " + e.getMessage() );

				}
				
				registroImpTO.setImportacion(json);
				registroImpTO.setCadenaOriginalCFDI(cadena);
				// The timbre original string is not computed for 3.2 and is stored empty.
				registroImpTO.setCadenaOriginalTimbre("");
				
			}
			
			resultadoValidacionVO.getValidaciones().add(detalleValidacionEstructura);
			if (detalleValidacionEstructura.getExitosa()) {
				// Counts the checks that lower the status to OBSERVACIONES. SAT validity and
				// previous import are added to the list but not counted. Previous import instead
				// sets its own status below.
				int contValidacionesFallidas = 0;
				
				/* Validaciones independientes de la estructura del XML */
				DetalleValidacionXMLVO detalleValidacionCertificado = validador.validaCertificado(cfdi.getRfcEmisor(), cfdi.getnoCertificado(), cfdi.getFecha());
				resultadoValidacionVO.getValidaciones().add(detalleValidacionCertificado);
				if (!detalleValidacionCertificado.getExitosa()) contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionSello = validador.validaSello(cfdi, fileName, version);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionSello);
				if (!detalleValidacionSello.getExitosa()) contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionSelloSAT = validador.validaSelloSAT(cfdi, fileName, version);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionSelloSAT);
				if (!detalleValidacionSelloSAT.getExitosa()) contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionImportes = validador.validaImportes(cfdi);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionImportes);
				if (!detalleValidacionImportes.getExitosa()) contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionVigenciaSAT = validador.validaVigenciaComprobanteEnSATDefault(cfdi);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionVigenciaSAT);
				// La vigencia en SAT se procesa despues del registro, no cuenta como validacion fallida
				
				DetalleValidacionXMLVO detalleValidacionLCI = validador.validaLCI(cfdi.getRfcEmisor());
				resultadoValidacionVO.getValidaciones().add(detalleValidacionLCI);
				if (!detalleValidacionLCI.getExitosa()) contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionRFC = validador.validaRFC(rfcLoggedIn, cfdi.getRfcEmisor(), cfdi.getRfcReceptor(), tipoUsuarioValidador, session);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionRFC);
				if (!detalleValidacionRFC.getExitosa()) contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionImpuestos = validador.validaImpuestosDesglosables(cfdi);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionImpuestos);
				if (!detalleValidacionImpuestos.getExitosa()) contValidacionesFallidas++;
				
				DetalleValidacionXMLVO detalleValidacionImportacionPrevia = validador.validaComprobanteImportadoPreviamente(cfdi.getRfcEmisor(), cfdi.getFolio(),cfdi.getTimbreFiscal() != null ? cfdi.getTimbreFiscal().getUuid() : null,cfdi.getSerie(), null,session );
				resultadoValidacionVO.getValidaciones().add(detalleValidacionImportacionPrevia);
				
				DetalleValidacionXMLVO detalleValidacionMetodoDePago = validador.validaMetodoDePago(cfdi.getmetodoDePago(), session);
				resultadoValidacionVO.getValidaciones().add(detalleValidacionMetodoDePago);
				if (!detalleValidacionMetodoDePago.getExitosa()) contValidacionesFallidas++;
				
				// The 3.2 validity result is listed only when it fails; a passing result adds no
				// entry.
				DetalleValidacionXMLVO detalleValidacionVigencia32 = validador.validaVigencia32(cfdi.getFecha());
				if (!detalleValidacionVigencia32.getExitosa()) {
					resultadoValidacionVO.getValidaciones().add(detalleValidacionVigencia32);
					contValidacionesFallidas++;
				}
				
				/* Cuando puede haber mas de una detencion de error, se debe elegir la de mayor importancia */
				if(!detalleValidacionImportacionPrevia.getExitosa()) {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.IMPORTADO_PREVIAMENTE.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.IMPORTADO_PREVIAMENTE.getMensaje());
				} else if (!detalleValidacionRFC.getExitosa()) {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.RFC_NO_COINCIDE.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.RFC_NO_COINCIDE.getMensaje());
				} else if (!detalleValidacionVigencia32.getExitosa()) {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.INVALIDO.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.INVALIDO.getMensaje());
				} else if (contValidacionesFallidas > 0) {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.OBSERVACIONES.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.OBSERVACIONES.getMensaje());
				} else {
					resultadoValidacionVO.setIdEstatus(EstatusRegistro.VALIDO.getEstatus());
					resultadoValidacionVO.setNombreEstatus(EstatusRegistro.VALIDO.getMensaje());
				}
				
				// Set only on this path, so validaArchivo inserts a detail and an importation row
				// only for comprobantes whose structure passed.
				DetalleRegistroVO detalleRegistroVO = getDetalleRegistro(cfdi, versionParametro);
				informacionRegistroVO.setDetalleRegistroVO(detalleRegistroVO);
				informacionRegistroVO.setRegistroImportacionTO(registroImpTO);
			} else {
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.INVALIDO.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.INVALIDO.getMensaje());
				// Structure already failed and is recorded, so the remaining ten checks are added
				// as failed, not-verified entries explaining that earlier errors prevented them.
				TipoValidacion [] arr = {
		    			TipoValidacion.CERTIFICADO,	TipoValidacion.SELLO, 
		    			TipoValidacion.SELLO_SAT, TipoValidacion.IMPORTES, 
		    			TipoValidacion.VIGENCIA_SAT, TipoValidacion.LCI, 
		    			TipoValidacion.RFC, TipoValidacion.IMPUESTOS, 
		    			TipoValidacion.IMPORTACION_PREVIA, TipoValidacion.METODO_PAGO			
				};
				resultadoValidacionVO.getValidaciones().addAll(obtenerDetallesDefault(arr, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_ERRORES_PREVIOS)));
			}
		} else {
			// A missing version means the file could not be loaded as a comprobante (ERROR_CARGA);
			// a recognised version other than 3.2 is INVALIDO.
			if (version == null || version.getVersion() == null) {
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.ERROR_CARGA.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.ERROR_CARGA.getMensaje());
			} else {
				resultadoValidacionVO.setIdEstatus(EstatusRegistro.INVALIDO.getEstatus());
				resultadoValidacionVO.setNombreEstatus(EstatusRegistro.INVALIDO.getMensaje());
			}
	
			//Se genera mensaje de validaciones que no fueron revisadas por errores
			TipoValidacion [] arr = {
					TipoValidacion.ESTRUCTURA, 
					TipoValidacion.CERTIFICADO,	TipoValidacion.SELLO, 
					TipoValidacion.SELLO_SAT, TipoValidacion.IMPORTES, 
					TipoValidacion.VIGENCIA_SAT, TipoValidacion.LCI, 
					TipoValidacion.RFC, TipoValidacion.IMPUESTOS, 
					TipoValidacion.IMPORTACION_PREVIA, TipoValidacion.METODO_PAGO
			};
			resultadoValidacionVO.getValidaciones().addAll(obtenerDetallesDefault(arr, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_ERRORES_PREVIOS)));
		}
		informacionRegistroVO.setResultadoValidacionVO(resultadoValidacionVO);
		return informacionRegistroVO;
	}
	
	/**
	 * Returns the detail of the first VIGENCIA_SAT entry and blanks it in the list itself. The
	 * caller's ResultadoValidacionVO therefore stores that entry with an empty detail. Returns an
	 * empty string when the list is null, empty or has no such entry.
	 */
	private String obtieneCadenaValidacionVigenciaSAT(List<DetalleValidacionXMLVO> validaciones) {
		String cadena = "";
		if( validaciones != null && validaciones.size() > 0) {
			for( DetalleValidacionXMLVO validacion : validaciones ) {
				if( validacion.getIdValidacion().intValue() == TipoValidacion.VIGENCIA_SAT.getIdValidacion() ) {
					cadena = validacion.getDetalle();
					validacion.setDetalle("");
					break;
				}
			}
		}
		return cadena;
	}

	/*
	 * En este punto ya se deben haber guardado los detalles de la validacion en la BD
	 */
	public void validaVigenciaSAT(Integer idRegistro, String cadena, DBSessionTO session) {
		ValidadorVigenciaSat validador = new ValidadorVigenciaSat();
		RequestVigenciaArchivo req = validador.validaVigenciaComprobanteEnSAT(session.getidCliente(), idRegistro, cadena);
		
		ProcesaValidaVigenciaSAT procesa = new ProcesaValidaVigenciaSAT();
		procesa.procesar(req, session);
	}
	
	@SuppressWarnings("incomplete-switch")
	private ArrayList<DetalleValidacionXMLVO> obtenerDetallesDefault(TipoValidacion [] arr, String defaultMsj){
		ArrayList<DetalleValidacionXMLVO> validaciones = new ArrayList<>();
		for(int i = 0; i < arr.length; i ++) {
			TipoValidacion val = arr[i];
			switch(val) {
			case ESTRUCTURA: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.ESTRUCTURA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case CERTIFICADO: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.CERTIFICADO, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case SELLO: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.SELLO, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case SELLO_SAT: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.SELLO_SAT, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case IMPORTES: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.IMPORTES, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case VIGENCIA_SAT: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.VIGENCIA_SAT, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case LCI: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.LCI, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case RFC: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.RFC, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case IMPUESTOS: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.IMPUESTOS, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case IMPORTACION_PREVIA: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.IMPORTACION_PREVIA, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case METODO_PAGO: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.METODO_PAGO, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			case VALIDACIONES_CFDIV33: validaciones.add(new DetalleValidacionXMLVO(TipoValidacion.VALIDACIONES_CFDIV33, Bundle.get(DaosBundle.VALIDADOR_INFO_VALIDACION_SIN_COMPROBAR), defaultMsj, false));break;
			}
		}
		
		return validaciones;
	}
	
	
	/**
	 * Copies the summary fields of a parsed comprobante into a detail VO. The comprobante type is
	 * looked up from the lower-cased text, and the currency object must be present.
	 */
	private DetalleRegistroVO getDetalleRegistro(CfdImportacionTO cfdi, VersionesComprobante tipoVersion) {
		DateUtils utils = new DateUtils();
		DetalleRegistroVO detalle = new DetalleRegistroVO();
		
		detalle.setRfcReceptor(cfdi.getRfcReceptor());
		detalle.setRazonSocialEmisor(cfdi.getrazonSocialEmisor());
		detalle.setRazonSocialReceptor(cfdi.getrazonSocialReceptor());
		detalle.setVersion(tipoVersion.toString());
		detalle.setTotal(cfdi.getTotal());
		detalle.setFechaExpedicionComprobante(cfdi.getFecha());
		detalle.setMoneda(cfdi.getMoneda().getmoneda());
		detalle.setIdTipoComprobante(TipoComprobante.getTipo(cfdi.gettipoDeComprobante().toLowerCase()));
		detalle.setNombreTipoComprobante(TipoComprobante.toString(detalle.getIdTipoComprobante()));
		
		if (cfdi.getTimbreFiscal() != null) {
			detalle.setUuid(cfdi.getTimbreFiscal().getUuid());
			// The stamping date is parsed with READABLE_FORMATTER; text in another layout makes
			// LocalDateTime.parse throw DateTimeParseException.
			detalle.setFechaTimbrado(LocalDateTime.parse(cfdi.getTimbreFiscal().getFechaTimbrado(), utils.READABLE_FORMATTER));
		}
		String noCertificado = cfdi.getnoCertificado();
		detalle.setNoCertificado(noCertificado);
		CertificadosSATDAO satDao = new CertificadosSATDAOImp();
		
		// The certificate validity dates are filled only when the SAT certificate table has a row
		// for this issuer RFC and certificate number; otherwise they stay unset.
		CertificadoSATTO certificadoSAT = satDao.getByRFCEmisorYNoCertificado(cfdi.getRfcEmisor(), noCertificado);
		
		if(certificadoSAT != null) {
			detalle.setFechaInicioVigenciaCertificado(LocalDateTime.parse(certificadoSAT.getFechaInicialCertificado(), utils.READABLE_FORMATTER));
			detalle.setFechaFinVigenciaCertificado(LocalDateTime.parse(certificadoSAT.getFechaFinalCertificado(), utils.READABLE_FORMATTER));			
		}
		
		return detalle;
	}
	
}
