/*
 * Imports supplier CFDI invoices that were already registered from uploaded files, and rebuilds or
 * cleans up the accounting records tied to them. Each import method looks up the valid registro
 * for a file and reads the CFDI version from its detalle de registro. It then hands a request
 * carrying company, branch, user and origin data to the 3.2 or the 3.3 validator, and the 3.3
 * validator also takes version 4.0. The advanced import has two steps: prepraraImportacionAvanzada
 * gathers the stored CFD and the supplier's cost centers, and importacionAvanzada submits them
 * after the caller fills in the remaining fields. Poliza regeneration unprocesses and deletes the
 * existing polizas before it rebuilds the diario and egreso entries, and a cleanup routine cancels
 * duplicate imports that share one UUID.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.importacion;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi32ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.Cfdi33ValidadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DetalleRegistroBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RegistroImportacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdConceptoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdImpuestosProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorImpuestosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.RegistroTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.io.ResultadoValidacion;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.io.validacion.RequestRegistraGlobal;
import com.obvivia.facturable.io.validacion.RequestValidacion33;
import com.obvivia.facturable.io.validacion.RequestimportaArchivo;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportadorProveedorBLImp {

	private static final Logger logger = LoggerFactory.getLogger(ImportadorProveedorBLImp.class);
	/**
	 * Fixed at 0.01, one hundredth, and protected static so subclasses and classes in this package
	 * read the same value.
	 */
	protected static final BigDecimal MINIMA_DIFERENCIA_SIGNIFICATIVA = new BigDecimal("0.01");

	/**
	 * Wraps each supplier CFD matching the filter in a CfdImportacionResultadoVO, keeping the
	 * order returned by getByFiltro; if that query returns null, an empty list comes back instead.
	 */
	public List<CfdImportacionResultadoVO> getCfds(FiltroImportacionVO filtro, DBSessionTO session) {
		CfdImportacionResultadoVO cfd = null;
		CfdProveedorBLImp cfdProveedorBL = new CfdProveedorBLImp();
		List<CfdImportacionResultadoVO> resultado = new ArrayList<>();
		// A missing or non-positive origin type is replaced with LECTOR_XML on the caller's own
		// filter object, so the default is still set after this method returns.
		if (filtro.getTipoUsuario() == null || filtro.getTipoUsuario() <= 0)
			filtro.setTipoUsuario(TipoOrigenDocumento.LECTOR_XML.getTipo());
		List<CfdProveedorResultadoVO> cfdsProveedor = cfdProveedorBL.getByFiltro(filtro, session);

		if (cfdsProveedor != null) {
			resultado = new ArrayList<>();
			for (CfdProveedorResultadoVO cfdProveedor : cfdsProveedor) {
				cfd = new CfdImportacionResultadoVO(cfdProveedor);
				resultado.add(cfd);
			}
		}

		return resultado;
	}

	/**
	 * Full regeneration: deletes the given polizas, then rebuilds both the diario and the egreso
	 * polizas for the CFD.
	 */
	public ResultadoWS regenerarPolizas(List<Integer> polizas, Integer idCfd, DBSessionTO session) {

		return regenerarPolizas(polizas, idCfd, true, true, session);
	}

	/**
	 * Returns resultado 1 only when every requested step succeeds; a thrown failure is logged and
	 * turned into resultado 0 with its message, and this method does nothing to undo the steps
	 * already completed.
	 */
	public ResultadoWS regenerarPolizas(List<Integer> polizas, Integer idCfd, boolean regenerarDiario,
			boolean regenerarEgreso, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PolizaBLImp polizaBL = new PolizaBLImp();
		GeneralUtils utils = new GeneralUtils();
		try {

			// When listIsEmpty reports no polizas, deletion is skipped and only the rebuild steps
			// run.
			if (!utils.listIsEmpty(polizas)) {
				for (Integer idPoliza : polizas) {
					PolizaTO entity = polizaBL.getById(idPoliza, session);

					// A processed poliza is switched to NO_PROCESADA and passed through procesar
					// before it is deleted; if that call fails, its result is returned at once and
					// the remaining polizas and rebuild steps are not touched.
					if (entity != null && entity.getProcesado() != null
							&& entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
						entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());

						ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
						if (resultadoDesprocesar.getResultado() == 0)
							return resultadoDesprocesar;
					}
					// A failed delete becomes an exception, so the catch below logs it and reports
					// its message.
					ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);
					if (resultadoBorrar.getResultado() == 0)
						throw new Exception(resultadoBorrar.getMensaje());
				}
			}
			if (regenerarDiario) {
				// An idPoliza of 0 makes regenerarPoliza skip its own deletion step and only build
				// a new poliza from the CFD.
				resultado = regenerarPoliza(0, idCfd, session);
				if (resultado.getResultado() == 0)
					throw new Exception(resultado.getMensaje());
			}

			if (regenerarEgreso) {
				// The egreso polizas are rebuilt by the payment logic from the CFD id alone; a
				// zero result aborts through the catch.
				PagoProveedorBLImp pagoBL = new PagoProveedorBLImp();

				resultado = pagoBL.regenerarPolizasEgreso(idCfd, session);

				if (resultado.getResultado() == 0)
					throw new Exception(resultado.getMensaje());
			}
			// Reached only when no step failed; it replaces whatever result the last step returned
			// with a fixed success message.
			resultado = new ResultadoWS(1, 0, "Polizas Regeneradas Exitosamente.");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	/**
	 * Optionally removes one poliza, then builds a new accounting poliza from the supplier CFD
	 * once its concepts and taxes are loaded. Errors are logged and returned as resultado 0, not
	 * thrown.
	 */
	public ResultadoWS regenerarPoliza(Integer idPoliza, Integer idCfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PolizaCfdProveedorBLImp bl = new PolizaCfdProveedorBLImp();
		PolizaBLImp polizaBL = new PolizaBLImp();
		try {
			// Only a positive id is unprocessed and deleted; 0 means there is nothing to remove.
			if (idPoliza > 0) {
				PolizaTO entity = polizaBL.getById(idPoliza, session);

				if (entity != null && entity.getProcesado() != null
						&& entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {
					entity.setProcesado(EstatusPoliza.NO_PROCESADA.getId());

					ResultadoWS resultadoDesprocesar = polizaBL.procesar(entity, session);
					if (resultadoDesprocesar.getResultado() == 0)
						return resultadoDesprocesar;
				}
				ResultadoWS resultadoBorrar = polizaBL.deletePoliza(idPoliza, false, session);
				if (resultadoBorrar.getResultado() == 0)
					throw new Exception(resultadoBorrar.getMensaje());
			}
			CfdProveedorBLImp proveedorBL = new CfdProveedorBLImp();
			CfdConceptoProveedorBLImp conceptoBL = new CfdConceptoProveedorBLImp();
			CfdProveedorImpuestosBLImp impuestosBL = new CfdProveedorImpuestosBLImp();
			CfdImpuestosProveedorBLImp impuestosProveedorBL = new CfdImpuestosProveedorBLImp();

			CfdProveedorTO cfd = proveedorBL.getById(idCfd, session);

			// A missing CFD aborts before any poliza is built, with the CFD id in the message.
			if (cfd == null) {
				throw new Exception("No se encontró el cfd para el idCfd:" + idCfd
						+ " en la regeneración de póliza" + ((idPoliza != null && idPoliza > 0) ? (". idPoliza" + idPoliza) : 0));
			}

			cfd.setConceptos(conceptoBL.getByIdCfd(idCfd, session));

			cfd.setImpuestos(impuestosBL.getByIdCfd(idCfd, session));

			GeneralUtils utils = new GeneralUtils();
			// If the CFD has tax rows of its own, the poliza is built from them. Otherwise each
			// concept gets its taxes loaded by idConcepto and the per-concept builder runs, which
			// is why the concepts are set before this check.
			if (!utils.listIsEmpty(cfd.getImpuestos()))
				resultado = bl.generaPolizaContable(cfd, false, session);
			else {
				for (CfdConceptoProveedorTO item : cfd.getConceptos()) {
					item.setImpuestos(impuestosProveedorBL.getImpuestosById(item.getIdConcepto(), session));
				}
				resultado = bl.generaPolizaContablePorConcepto(cfd, false, session);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	/**
	 * Imports one registered file according to its CFDI version. Returns resultado 0 when no valid
	 * registro exists, and an empty ResultadoWS when the version matches no branch.
	 */
	@Deprecated
	public ResultadoWS importacionSimple(StorageRequest fileName, String usuario, TipoOrigenDocumento tipoUsuario,
			Function<RequestValidacion33, ResultadoValidacion> arma33Function, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		RegistroBLImp registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.buscarRegistroTOValido(fileName, session);

		if (registro == null)
			return new ResultadoWS(0, 0, "No Existe un registro valido para la importación");

		UsuarioBL usuarioBl = new UsuarioBLImp();
		// The entity type comes from the session user's admin type; the usuario argument is only
		// recorded as the user name.
		UsuarioAdminTO usuarioTO = usuarioBl.getUsuarioById(session.getIdUsuario());

		TipoEntidad tipoEntidad = TipoEntidad
				.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuarioTO.getIdTipoUsuario()));
		DetalleRegistroBlImp detalleRegistroBL = new DetalleRegistroBlImp();

		DetalleRegistroTO detalleRegistroTO = detalleRegistroBL.getById(registro.getIdDetalleRegistro(), session);

		// Version 3.3 is matched against the enum constant's text form, while the 4.0 branch below
		// trims the stored text and accepts either the version value or that text form.
		if (detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv33.toString())) {
			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();

			RegistroImportacionTO registroImpTO = registroImpBL
					.getByIdRegistroProveedor(registro.getIdRegistro(), session);

			RequestRegistraGlobal original = new RequestRegistraGlobal();
			original.setIdEmpresa(session.getIdEmpresa());
			original.setIdSucursal(registro.getIdSucursal());
			original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
			original.setTipoOrigenDocumento(tipoUsuario);
			original.setTipoEntidad(tipoEntidad);
			original.setUser(usuario);
			original.setIdUsuario(session.getIdUsuario());
			// An existing import record with a positive id lets the stored data be imported with
			// just the registro id and context. Otherwise the supplied function validates the
			// file, and the ResultadoValidacion it returns is imported.
			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {

				ResultadoValidacion request = new ResultadoValidacion();
				request.setIdRegistro(registro.getIdRegistro());
				request.setOriginal(original);

				Cfdi33ValidadorBLImp cfdi33BL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33BL.importarCfdProveedor(request, session);

			}

			else {
				RequestValidacion33 request = new RequestValidacion33();
				request.setIdRegistro(registro.getIdRegistro());
				request.setRutaArchivo(fileName);
				request.setVersion(detalleRegistroTO.getVersion());
				request.setOriginal(original);

				ResultadoValidacion resVal = arma33Function.apply(request);

				Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33ValidadorBL.importarCfdProveedor(resVal, session);
			}
		} else if (detalleRegistroTO.getVersion().trim().toString().equals(VersionComprobante.VersionesComprobante.CFDv40.getVersion())
				|| detalleRegistroTO.getVersion().trim().toString().equals(VersionComprobante.VersionesComprobante.CFDv40.toString())) {
			// 4.0 documents go to the 3.3 validator and take the same two paths as the 3.3 branch
			// above.
			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();

			RegistroImportacionTO registroImpTO = registroImpBL
					.getByIdRegistroProveedor(registro.getIdRegistro(), session);

			RequestRegistraGlobal original = new RequestRegistraGlobal();
			original.setIdEmpresa(session.getIdEmpresa());
			original.setIdSucursal(registro.getIdSucursal());
			original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
			original.setTipoOrigenDocumento(tipoUsuario);
			original.setTipoEntidad(tipoEntidad);
			original.setUser(usuario);
			original.setIdUsuario(session.getIdUsuario());
			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {

				ResultadoValidacion request = new ResultadoValidacion();
				request.setIdRegistro(registro.getIdRegistro());
				request.setOriginal(original);

				Cfdi33ValidadorBLImp cfdi33BL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33BL.importarCfdProveedor(request, session);

			}

			else {
				RequestValidacion33 request = new RequestValidacion33();
				request.setIdRegistro(registro.getIdRegistro());
				request.setRutaArchivo(fileName);
				request.setVersion(detalleRegistroTO.getVersion());
				request.setOriginal(original);

				ResultadoValidacion resVal = arma33Function.apply(request);

				Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33ValidadorBL.importarCfdProveedor(resVal, session);
			}
		} else if (detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv32.toString())) {
			RequestRegistraGlobal original = new RequestRegistraGlobal();
			original.setIdEmpresa(session.getIdEmpresa());
			original.setIdSucursal(registro.getIdSucursal());
			original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
			original.setTipoOrigenDocumento(tipoUsuario);
			original.setTipoEntidad(tipoEntidad);
			original.setUser(usuario);
			original.setIdUsuario(session.getIdUsuario());

			RequestimportaArchivo request = new RequestimportaArchivo();

			request.setIdRegistro(registro.getIdRegistro());
			request.setRutaArchivo(fileName);
			request.setVersion(detalleRegistroTO.getVersion());
			request.setOriginal(original);
			Cfdi32ValidadorBLImp cfdi32BL = new Cfdi32ValidadorBLImp();
			resultado = cfdi32BL.importarCfdProveedor(request, session);

		}

		return resultado;
	}

	/**
	 * First step of the advanced import: returns the supplier's cost centers, looked up by issuer
	 * RFC, and the CFD rebuilt from the stored import JSON; either may be null. The caller must
	 * set registro, branch, origin and user on the result before passing it to
	 * importacionAvanzada.
	 */
	public ImportacionAvanzada prepraraImportacionAvanzada(int idRegistro, String rfcEmisor, DBSessionTO session) {
		ImportacionAvanzada ia = new ImportacionAvanzada();
		ia.setCentros(getCentrosCostoProveedor(rfcEmisor, session));

		ia.setCfd(getCfdByRegistro(idRegistro, session));

		return ia;
	}

	private List<ProveedorCentroCostoTO> getCentrosCostoProveedor(String rfcEmisor, DBSessionTO session) {
		ProveedorBL proveedorBL = new ProveedorBLImp();
		Integer idProveedor = proveedorBL.getByRFC(rfcEmisor, session);
		// Only a positive supplier id leads to a cost-center query; an unknown RFC yields null,
		// not an empty list.
		if (idProveedor != null && idProveedor.compareTo(0) > 0) {
			ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
			ProveedorCentroCostoTO find = new ProveedorCentroCostoTO();
			find.setIdProveedor(idProveedor);
			return bl.getCentrosCostosProveedor(find, session);
		}
		return null;
	}

	private CfdImportacionTO getCfdByRegistro(int idRegistro, DBSessionTO session) {
		CfdImportacionTO to = null;
		RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();

		RegistroImportacionTO registroImpTO = registroImpBL.getByIdRegistroProveedor(idRegistro, session);

		// Each setting loosens parsing: dates use the CFDI XML format, JavaTimeModule adds the
		// java.time types, unknown enum values become null, and extra JSON properties are skipped
		// instead of causing a failure.
		ObjectMapper mapper = new ObjectMapper();

		mapper.setDateFormat(DateUtils.FECHA_XML_CFDI).registerModule(new JavaTimeModule());

		mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
		mapper.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

		// Any failure here, including a missing import record whose getImportacion call throws, is
		// logged and yields null.
		try {

			to = mapper.readValue(registroImpTO.getImportacion(), CfdImportacionTO.class);
			return to;
		} catch (Exception e) {
			logger.error(e.getMessage() + " - registro: " + registroImpTO + " Error al desserializar objeto");
			return null;
		}
	}

	/**
	 * Second step of the advanced import. Unlike the simple flows, the entity type and user name
	 * come from ia's user, and the CFD and cost centers held in ia are passed to
	 * importarCfdProveedorCC.
	 */
	public ResultadoWS importacionAvanzada(ImportacionAvanzada ia, DBSessionTO session) {
		RequestRegistraGlobal original = new RequestRegistraGlobal();
		original.setIdEmpresa(session.getIdEmpresa());
		original.setIdSucursal(ia.getIdSucursal());
		original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
		original.setTipoOrigenDocumento(ia.getTipoOrigenDocumento());
		original.setTipoEntidad(TipoEntidad.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(ia.getUsuario().getIdTipoUsuario())));
		original.setUser(ia.getUsuario().getNombre());
		original.setIdUsuario(session.getIdUsuario());

		ResultadoValidacion request = new ResultadoValidacion();
		request.setIdRegistro(ia.getIdRegistro());
		request.setOriginal(original);

		Cfdi33ValidadorBLImp cfdi33BL = new Cfdi33ValidadorBLImp();
		return cfdi33BL.importarCfdProveedorCC(request,ia.getCfd(), ia.getCentros(), session);	
	}

	/**
	 * Imports each file on its own and returns one result per file in input order, so one bad file
	 * does not stop the rest. 3.3 and 4.0 files are imported from the registro id alone, without a
	 * validation function, and the overall message is set whatever the outcomes.
	 */
	public ResultadoWSListVO importacionSimpleMultiple(List<StorageRequest> archivos ,String usuario, TipoOrigenDocumento tipoUsuario, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ResultadoWSListVO resultados = new ResultadoWSListVO();
		resultados.setResultados(new ArrayList<>());

		for(StorageRequest archivo: archivos) {
			// Reset for each file, so a failure or an unmatched version does not reuse the
			// previous file's result.
			resultado = new ResultadoWS();

			RegistroBLImp registroBL = new RegistroBLImp();
			RegistroTO registro = registroBL.buscarRegistroTOValido(archivo, session);

			if (registro == null) {
				// A file without a valid registro gets a failure entry, and the loop moves to the
				// next file.
				resultados.getResultados().add(new ResultadoWS(0, 0, "No Existe un registro valido para la importación"));
				continue;
			}

			// The user lookup repeats for each file, although the session user is the same for all
			// of them.
			UsuarioBL usuarioBl = new UsuarioBLImp();
			UsuarioAdminTO usuarioTO = usuarioBl.getUsuarioById(session.getIdUsuario());

			TipoEntidad tipoEntidad = TipoEntidad
					.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuarioTO.getIdTipoUsuario()));
			DetalleRegistroBlImp detalleRegistroBL = new DetalleRegistroBlImp();

			DetalleRegistroTO detalleRegistroTO = detalleRegistroBL.getById(registro.getIdDetalleRegistro(), session);

			// Both 3.3 and 4.0 are matched against the enum text form only, with no trimming.
			if (detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv33.toString()) || detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv40.toString()) ) {
				RequestRegistraGlobal original = new RequestRegistraGlobal();
				original.setIdEmpresa(session.getIdEmpresa());
				original.setIdSucursal(registro.getIdSucursal());
				original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
				original.setTipoOrigenDocumento(tipoUsuario);
				original.setTipoEntidad(tipoEntidad);
				original.setUser(usuario);

				ResultadoValidacion request = new ResultadoValidacion();
				request.setIdRegistro(registro.getIdRegistro());
				request.setOriginal(original);

				Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33ValidadorBL.importarCfdProveedor(request, session);
			}
			else if (detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv32.toString())) {
				RequestRegistraGlobal original = new RequestRegistraGlobal();
				original.setIdEmpresa(session.getIdEmpresa());
				original.setIdSucursal(registro.getIdSucursal());
				original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
				original.setTipoOrigenDocumento(tipoUsuario);
				original.setTipoEntidad(tipoEntidad);
				original.setUser(usuario);

				RequestimportaArchivo request = new RequestimportaArchivo();

				request.setIdRegistro(registro.getIdRegistro());
				request.setRutaArchivo(archivo);
				request.setVersion(detalleRegistroTO.getVersion());
				request.setOriginal(original);

				Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
				resultado = cfdi32ValidadorBL.importarCfdProveedor(request,session);

			}
			
			// A version matching neither branch adds an empty ResultadoWS.
			resultados.getResultados().add(resultado);
		}
		
		resultados.setMensaje("Archivos en proceso de importación");
		
		return resultados;
	}

	/**
	 * Works like importacionSimple, but starts from a success result, and for 3.2 documents it
	 * sends the compensations to the 3.2 validator's credit-note import. In the 3.3 and 4.0 branch
	 * no compensations are attached, and a version matching no branch returns the initial success
	 * result.
	 */
	public ResultadoWS importarNotaCreditoConComprobantesRelacionados(StorageRequest fileName, String usuario, TipoOrigenDocumento tipoUsuario,
			List<CompensacionVO> compensaciones, Function<RequestValidacion33, ResultadoValidacion> arma33Function,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Archivo en proceso de importación");
		RegistroBLImp registroBL = new RegistroBLImp();
		RegistroTO registro = registroBL.buscarRegistroTOValido(fileName, session);

		if (registro == null)
			return new ResultadoWS(0, 0, "No Existe un registro valido para la importación");

		UsuarioBL usuarioBl = new UsuarioBLImp();
		UsuarioAdminTO usuarioTO = usuarioBl.getUsuarioById(session.getIdUsuario());

		TipoEntidad tipoEntidad = TipoEntidad
				.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usuarioTO.getIdTipoUsuario()));
		DetalleRegistroBlImp detalleRegistroBL = new DetalleRegistroBlImp();

		DetalleRegistroTO detalleRegistroTO = detalleRegistroBL.getById(registro.getIdDetalleRegistro(), session);

		if (detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv33.toString())
				|| detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv40.toString())) {
			RegistroImportacionBLImp registroImpBL = new RegistroImportacionBLImp();

			RegistroImportacionTO registroImpTO = registroImpBL
					.getByIdRegistroProveedor(registro.getIdRegistro(), session);

			RequestRegistraGlobal original = new RequestRegistraGlobal();
			original.setIdEmpresa(session.getIdEmpresa());
			original.setIdSucursal(registro.getIdSucursal());
			original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
			original.setTipoOrigenDocumento(tipoUsuario);
			original.setTipoEntidad(tipoEntidad);
			original.setUser(usuario);
			// As in importacionSimple, a stored import record skips validation; otherwise the
			// supplied function validates the file first.
			if (registroImpTO != null && registroImpTO.getIdRegistroImportacion() > 0) {

				ResultadoValidacion request = new ResultadoValidacion();
				request.setIdRegistro(registro.getIdRegistro());
				request.setOriginal(original);

				Cfdi33ValidadorBLImp cfdi33BL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33BL.importarCfdProveedor(request, session);

			}

			else {
				RequestValidacion33 request = new RequestValidacion33();
				request.setIdRegistro(registro.getIdRegistro());
				request.setRutaArchivo(fileName);
				request.setVersion(detalleRegistroTO.getVersion());
				request.setOriginal(original);

				ResultadoValidacion resVal = arma33Function.apply(request);

				Cfdi33ValidadorBLImp cfdi33ValidadorBL = new Cfdi33ValidadorBLImp();
				resultado = cfdi33ValidadorBL.importarCfdProveedor(resVal, session);
			}
		} else if (detalleRegistroTO.getVersion().equals(VersionComprobante.VersionesComprobante.CFDv32.toString())) {
			RequestRegistraGlobal original = new RequestRegistraGlobal();
			original.setIdEmpresa(session.getIdEmpresa());
			original.setIdSucursal(registro.getIdSucursal());
			original.setTipoFiltroImportacion(TipoCFD.PROVEEDOR);
			original.setTipoOrigenDocumento(tipoUsuario);
			original.setTipoEntidad(tipoEntidad);
			original.setUser(usuario);

			RequestimportaArchivo request = new RequestimportaArchivo();

			request.setIdRegistro(registro.getIdRegistro());
			request.setRutaArchivo(fileName);
			request.setVersion(detalleRegistroTO.getVersion());
			// A new list is handed over, so later changes to the caller's list do not reach the
			// request; the CompensacionVO objects themselves are shared.
			request.setCompensaciones(new ArrayList<>(compensaciones));
			request.setOriginal(original);
			Cfdi32ValidadorBLImp cfdi32ValidadorBL = new Cfdi32ValidadorBLImp();
			return cfdi32ValidadorBL.importarNotaCreditoConComprobantesRelacionados(request, session);

		}

		return resultado;
	}

	/**
	 * Cancels duplicate supplier CFDs sharing one UUID among those emitted from fechaInicio
	 * through today. The first row seen for each UUID is kept, and every other id with that UUID
	 * is cancelled unless it is already CANCELADA. For example, if ids 5, 7 and 9 share a UUID and
	 * row 7 comes first, 5 and 9 are cancelled and their later rows are skipped.
	 */
	public void depurarFacturasImportadasRepetidas(LocalDate fechaInicio, DBSessionTO session) {
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		CfdProveedorFiltroVO filtro = new CfdProveedorFiltroVO();
		filtro.setFechaInicial(fechaInicio);
		filtro.setFechaFinal(LocalDate.now());
		// The range is applied to the emission date, and the text criteria below are set to empty
		// strings instead of null.
		filtro.setTipoFecha(TipoFecha.FECHA_EMISION.getTipo());
		filtro.setFolio("");
		filtro.setSerie("");
		filtro.setRfcProveedor("");
		filtro.setRazonSocialProveedor("");
		filtro.setUsuario("");

		List<CfdProveedorResultadoVO> cfds = bl.getCfdsProveedorByFiltro(filtro, session);

		// Serves as a set of UUIDs already handled; only the keys matter.
		HashMap<String, String> procesados = new HashMap<>();

		for (CfdProveedorResultadoVO cfd : cfds) {
			if (!procesados.containsKey(cfd.getFolioFiscal())) {
				procesados.put(cfd.getFolioFiscal(), "");
				// Every id stored under this UUID except the current row's is a duplicate to
				// cancel.
				List<Integer> ids = bl.getAllIdCfdProveedorByUUID(cfd.getFolioFiscal(), session).stream()
						.filter(integer -> !integer.equals(cfd.getIdCfd())).collect(Collectors.toList());
				for (Integer id : ids) {
					CfdProveedorTO to = bl.getById(id, session);
					// Already cancelled duplicates are skipped, so running the cleanup again does
					// not cancel them twice.
					if(to.getEstatus() != EstatusCfdProveedor.CANCELADA.getEstatus()) {
						// The true flag and the fixed reason text are passed to the cancellation
						// unchanged.
						bl.cancelaComprobanteProveedor(id, true, "PROCESO DEPURACION", session);	
					}
				}
			}
		}
	}

}
