/*
 * Re-runs validation of a supplier invoice that is already registered, choosing the path by the
 * version string stored in the record's detail. Both public methods build the same
 * RequestRegistraGlobal context from the session and the stored user. They then either rebuild the
 * document from the JSON saved in its import row, or reload it from the stored file path when no
 * import row exists. revalidarArchivo hands the result to the full validator for its version,
 * while revalidaVigenciaArchivo only runs ValidacionVigenciaSAT on it. Both end by writing
 * IMPORTADO back when the record held that status before the run.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.blImp;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantes.cfdi.LectorCfdi;
import com.obvivia.facturable.comprobantes.cfdi.exceptions.LectorException;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.RegistroBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.ProcesaValidaArchivoCFDI32;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.ConvertCfdToToComprobanteProveedores;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.ValidacionXMLProveedor33BLImp;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.validador.comprobante.ValidacionVigenciaSAT;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.ValidacionXMLProveedor40BLImp;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.datatype.DatatypeConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the logger: every collaborator is created per call, so one instance can
 * serve many calls without shared mutable state.
 */
public class RevalidaService {

	private static final Logger log = LoggerFactory.getLogger(RevalidaService.class);

	/**
	 * Fully revalidates one registered supplier document. The version string picks the branch: 3.2
	 * goes to ProcesaValidaArchivoCFDI32, 3.3 and 4.0 go to their ValidacionXMLProveedor
	 * validators. A version that matches none of the three runs no validation but still reaches
	 * the final status step.
	 */
	public void revalidarArchivo(ResultadoRegistroVO resultadoRegistroVO, TipoOrigenDocumento tipoUsuarioValidador,
			DBSessionTO session) {

		RegistroBL registroBL = new RegistroBLImp();
		// Read before any validation runs, so the status check at the end sees the status the
		// record had on entry, not whatever the validators may write.
		RegistroTO registro = registroBL.getById(resultadoRegistroVO.getIdRegistro(), session);
		// Shared context passed to every validator. The import filter is always PROVEEDOR, and the
		// company comes from the session rather than from the record.
		RequestRegistraGlobal original = new RequestRegistraGlobal();
		original.setIdEmpresa(session.getIdEmpresa());
		original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
		original.setTipoOrigenDocumento(tipoUsuarioValidador);
		original.setUser(resultadoRegistroVO.getUsuario());
		UsuarioBL usuarioBl = new UsuarioBLImp();
		UsuarioAdminTO usuario = usuarioBl.getUsuarioById(session.getIdUsuario());
		// The entity type is derived from the admin user type of the session's user, not from the
		// user name stored on the record.
		TipoEntidad tipoEntidad = TipoEntidad.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuario
				.getIdTipoUsuario()));
		original.setTipoEntidad(tipoEntidad);

		// Compared with the enum's toString value, so the stored version must match that text
		// exactly for a branch to be taken.
		if (resultadoRegistroVO.getDetalleRegistroVO().getVersion()
				.equals(VersionComprobante.VersionesComprobante.CFDv32.toString())) {

			// Version 3.2 is always revalidated from the file on disk; no import row is looked up.
			RequestValidacion33 request = new RequestValidacion33();
			request.setIdRegistro(resultadoRegistroVO.getIdRegistro());
			request.setRutaArchivo(resultadoRegistroVO.getResultadoValidacionVO().getRutaArchivo());
			request.setVersion(resultadoRegistroVO.getDetalleRegistroVO().getVersion());
			request.setOriginal(original);

			ProcesaValidaArchivoCFDI32 procesa = new ProcesaValidaArchivoCFDI32();
			procesa.validaArchivov32(request, session);

		} else if (resultadoRegistroVO.getDetalleRegistroVO().getVersion()
				.equals(VersionComprobante.VersionesComprobante.CFDv33.toString())) {

			RegistroImportacionBLImp regitroImpBL = new RegistroImportacionBLImp();
			// The import row holds the previously parsed document as JSON together with both
			// original chains, which lets revalidation skip reading the XML file.
			RegistroImportacionTO registroImpTO = regitroImpBL.getByIdRegistroProveedor(
					resultadoRegistroVO.getIdRegistro(), session);

			// A present row with a non-positive id counts as missing, so the file path branch is
			// used instead.
			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion()>0) {
				com.obvivia.facturable.io.ResultadoValidacion request = new com.obvivia.facturable.io.ResultadoValidacion();

				request.setIdRegistro(resultadoRegistroVO.getIdRegistro());
				request.setEstatus(1);
				request.setOriginal(original);

				// Both original chains are taken from the import row as stored, so this path does
				// not recompute them from the document.
				request.setCadenaOriginalCFDI(registroImpTO.getCadenaOriginalCFDI());
				request.setCadenaOriginalTimbre(registroImpTO.getCadenaOriginalTimbre());

				CfdImportacionTO cfd = null;
				ObjectMapper mapper = new ObjectMapper();
				// The date format and the Java time module must be set before reading, so that
				// dates in the stored JSON parse the same way they were written.
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				// Unknown enum values become null and unknown or ignored properties are skipped,
				// so JSON stored under an older or newer shape of CfdImportacionTO still
				// deserialises instead of throwing.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

				try {
					// On a parse failure the error is only logged and cfd stays null, which is the
					// value the converter then receives.
					cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
				ConvertCfdToToComprobanteProveedores convertidor = new ConvertCfdToToComprobanteProveedores();
				Comprobante comprobante = null;
				
				try {
					// Turns the stored import object into the 3.3 Comprobante model that the
					// validator works on. A conversion failure is logged and leaves comprobante
					// null.
					comprobante = convertidor.convertir(cfd);
				} catch (DatatypeConfigurationException e) {
					log.error(e.getMessage(), e);
				}
				request.setComprobante(comprobante);
				ValidacionXMLProveedor33BLImp bl = new ValidacionXMLProveedor33BLImp();
				bl.validaComprobante(request, session);
			} else {
				// No usable import row: the request is rebuilt from the stored file path and
				// version, and LectorCfdi parses the file into a ResultadoValidacion.
				RequestValidacion33 request = new RequestValidacion33();
				request.setIdRegistro(resultadoRegistroVO.getIdRegistro());
				request.setRutaArchivo(resultadoRegistroVO.getResultadoValidacionVO().getRutaArchivo());
				request.setVersion(resultadoRegistroVO.getDetalleRegistroVO().getVersion());
				request.setOriginal(original);
				ResultadoValidacion rv = null;

				try {
					rv = LectorCfdi.getInstance().carga(request);
				} catch (LectorException e) {
					log.error(e.getMessage(), e);
					// A read failure ends the whole method here, so the IMPORTADO status step at
					// the end is skipped as well.
					return;
				}

				log.debug("resultado: " + rv);
				ValidacionXMLProveedor33BLImp bl = new ValidacionXMLProveedor33BLImp();
				bl.validaComprobante(rv, session);
			}
		} else if (resultadoRegistroVO.getDetalleRegistroVO().getVersion()
				.equals(VersionComprobante.VersionesComprobante.CFDv40.toString())) {
			// Version 4.0 follows the same import-row path as 3.3, but converts with convertir40
			// and passes the result through setComprobante40 to the 4.0 validator. When there is
			// no import row, no validation runs for 4.0.
			RegistroImportacionBLImp regitroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = regitroImpBL.getByIdRegistroProveedor(
					resultadoRegistroVO.getIdRegistro(), session);
			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion()>0) {
				com.obvivia.facturable.io.ResultadoValidacion request = new com.obvivia.facturable.io.ResultadoValidacion();
				request.setIdRegistro(resultadoRegistroVO.getIdRegistro());
				request.setEstatus(1);
				request.setOriginal(original);
				request.setCadenaOriginalCFDI(registroImpTO.getCadenaOriginalCFDI());
				request.setCadenaOriginalTimbre(registroImpTO.getCadenaOriginalTimbre());

				CfdImportacionTO cfd = null;
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

				try {
					cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
				ConvertCfdToToComprobanteProveedores convertidor = new ConvertCfdToToComprobanteProveedores();
				com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante = null;
				try {
					comprobante = convertidor.convertir40(cfd);
				} catch (DatatypeConfigurationException e) {
					log.error(e.getMessage(), e);
				}
				request.setComprobante40(comprobante);
				ValidacionXMLProveedor40BLImp bl = new ValidacionXMLProveedor40BLImp();
				bl.validaComprobante(request, session);
			}
		}

		// Only records that were IMPORTADO on entry are touched. For example, a record read with
		// IMPORTADO status is rewritten as IMPORTADO after validation, while a record in any other
		// status is left as the validators leave it.
		if (EstatusRegistro.fromInt(registro.getEstatus()).equals(EstatusRegistro.IMPORTADO)) {
			actualizaRegistro(registro.getIdRegistro(), EstatusRegistro.IMPORTADO, session);
		}
	}

	/**
	 * Re-checks only the SAT validity of a registered 3.3 or 4.0 document. It builds the document
	 * the same way as revalidarArchivo but passes it to ValidacionVigenciaSAT instead of the full
	 * validator. Version 3.2 is not handled here.
	 */
	public void revalidaVigenciaArchivo(ResultadoRegistroVO resultadoRegistroVO, TipoOrigenDocumento tipoUsuarioValidador,
			DBSessionTO session) {

		RegistroBL registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(resultadoRegistroVO.getIdRegistro(), session);
		RequestRegistraGlobal original = new RequestRegistraGlobal();
		original.setIdEmpresa(session.getIdEmpresa());
		original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
		original.setTipoOrigenDocumento(tipoUsuarioValidador);
		original.setUser(resultadoRegistroVO.getUsuario());
		UsuarioBL usuarioBl = new UsuarioBLImp();
		UsuarioAdminTO usuario = usuarioBl.getUsuarioById(session.getIdUsuario());
		TipoEntidad tipoEntidad = TipoEntidad.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuario
				.getIdTipoUsuario()));
		original.setTipoEntidad(tipoEntidad);

		if (resultadoRegistroVO.getDetalleRegistroVO().getVersion()
				.equals(VersionComprobante.VersionesComprobante.CFDv33.toString())) {

			RegistroImportacionBLImp regitroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = regitroImpBL.getByIdRegistroProveedor(
					resultadoRegistroVO.getIdRegistro(), session);

			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion()>0) {
				com.obvivia.facturable.io.ResultadoValidacion request = new com.obvivia.facturable.io.ResultadoValidacion();

				request.setIdRegistro(resultadoRegistroVO.getIdRegistro());
				request.setEstatus(1);
				request.setOriginal(original);

				request.setCadenaOriginalCFDI(registroImpTO.getCadenaOriginalCFDI());
				request.setCadenaOriginalTimbre(registroImpTO.getCadenaOriginalTimbre());

				CfdImportacionTO cfd = null;
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

				try {
					cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
				ConvertCfdToToComprobanteProveedores convertidor = new ConvertCfdToToComprobanteProveedores();
				Comprobante comprobante = null;

				try {
					comprobante = convertidor.convertir(cfd);
				} catch (DatatypeConfigurationException e) {
					log.error(e.getMessage(), e);
				}
				request.setComprobante(comprobante);
				// The validity check receives the document plus a parameter map, whose only entry,
				// idRegistro, tells it which record the result belongs to.
				ValidacionVigenciaSAT validaVigencia = new ValidacionVigenciaSAT();
				HashMap<String, Object> parametros = new HashMap<String, Object>();
				parametros.put("idRegistro", request.getIdRegistro());
				validaVigencia.validar(request.getComprobante(), session, parametros);

			} else {
				RequestValidacion33 request = new RequestValidacion33();
				request.setIdRegistro(resultadoRegistroVO.getIdRegistro());
				request.setRutaArchivo(resultadoRegistroVO.getResultadoValidacionVO().getRutaArchivo());
				request.setVersion(resultadoRegistroVO.getDetalleRegistroVO().getVersion());
				request.setOriginal(original);
				ResultadoValidacion rv = null;

				try {
					// Parses the file at the stored path. On failure the method returns before the
					// status step, as in revalidarArchivo.
					rv = LectorCfdi.getInstance().carga(request);
				} catch (LectorException e) {
					log.error(e.getMessage(), e);
					return;
				}

				log.debug("resultado: " + rv);
				
				ValidacionVigenciaSAT validaVigencia = new ValidacionVigenciaSAT();
				HashMap<String, Object> parametros = new HashMap<String, Object>();
				parametros.put("idRegistro",request.getIdRegistro());
				// Uses the Comprobante parsed from the file, held on the ResultadoValidacion that
				// LectorCfdi returned.
				validaVigencia.validar(rv.getComprobante(), session, parametros);
			}
		}else if (resultadoRegistroVO.getDetalleRegistroVO().getVersion()
				.equals(VersionComprobante.VersionesComprobante.CFDv40.toString())) {

			// This 4.0 branch runs only when an import row exists; with no row, nothing is checked
			// for a 4.0 document.
			RegistroImportacionBLImp regitroImpBL = new RegistroImportacionBLImp();
			RegistroImportacionTO registroImpTO = regitroImpBL.getByIdRegistroProveedor(
					resultadoRegistroVO.getIdRegistro(), session);

			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion()>0) {
				com.obvivia.facturable.io.ResultadoValidacion request = new com.obvivia.facturable.io.ResultadoValidacion();

				request.setIdRegistro(resultadoRegistroVO.getIdRegistro());
				request.setEstatus(1);
				request.setOriginal(original);

				request.setCadenaOriginalCFDI(registroImpTO.getCadenaOriginalCFDI());
				request.setCadenaOriginalTimbre(registroImpTO.getCadenaOriginalTimbre());

				CfdImportacionTO cfd = null;
				ObjectMapper mapper = new ObjectMapper();
				mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

				mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
				mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

				try {
					cfd = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
				ConvertCfdToToComprobanteProveedores convertidor = new ConvertCfdToToComprobanteProveedores();
				Comprobante comprobante = null;

				try {
					// The stored import object is passed to convertir, and the resulting
					// Comprobante is the one the validity check receives.
					comprobante = convertidor.convertir(cfd);
				} catch (DatatypeConfigurationException e) {
					log.error(e.getMessage(), e);
				}
				request.setComprobante(comprobante);
				ValidacionVigenciaSAT validaVigencia = new ValidacionVigenciaSAT();
				HashMap<String, Object> parametros = new HashMap<String, Object>();
				parametros.put("idRegistro", request.getIdRegistro());
				validaVigencia.validar(request.getComprobante(), session, parametros);

			}
		}

		// Same rule as in revalidarArchivo: the status is rewritten only when the record was
		// IMPORTADO when it was first read.
		if (EstatusRegistro.fromInt(registro.getEstatus()).equals(EstatusRegistro.IMPORTADO)) {
			actualizaRegistro(registro.getIdRegistro(), EstatusRegistro.IMPORTADO, session);
		}

	}

	/**
	 * Re-reads the record by id so the update starts from its current stored state rather than the
	 * copy fetched on entry. It then sets the numeric code of the given status and saves it
	 * through updateEstatus.
	 */
	private void actualizaRegistro(Integer idRegistro, EstatusRegistro estatusRegistro, DBSessionTO session) {
		RegistroBL registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.getById(idRegistro, session);
		registro.setEstatus(estatusRegistro.getEstatus());
		registroBL.updateEstatus(registro, session);
	}
}
