/*
 * Imports a payroll CFD received by an employee and stores the related records. saveXML first
 * checks that the issuer RFC matches the session's company and that the UUID is not already
 * stored. It then runs saveCfdEmpleado, which finds or creates the employee and insured record,
 * inserts the document and CFD, updates the stamp and sealing data, and records the payroll period
 * and payroll. Last, it stores the payroll complement under the new comprobante id. Every step
 * passes ids forward through the shared CfdImportacionTO, so the order of calls matters, and any
 * failure ends with a ResultadoWS whose resultado is 0.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

import com.obvivia.facturable.comprobantesFiscales.blImp.CfdBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.CfdNominaComplementoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.documento.DocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.importacion.bl.CfdClienteBL;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.importacion.vo.CfdClienteVO;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.blImp.PatronBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.to.AseguradoTO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.NominaTO;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.toolkit.enums.VersionComplemento;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpleadoSaver implements IXMLSaver {
	private static final Logger logger = LoggerFactory.getLogger(ClienteSaver.class);
	private CfdClienteBL cfdBL = new CfdClienteBLImp();

	private EmpleadoBL empleadoBL = new EmpleadoBLImp();
	private AseguradoBLImp aseguradoBL = new AseguradoBLImp();

	@Override
	public ResultadoWS saveXML(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CfdBLImp cfdBLImp = new CfdBLImp();

		try {

			// validaEmpresa yields 0 unless the issuer RFC resolves to the same company the
			// session is working in.
			Integer idEmpresa = validaEmpresa(cfd, session);

			if (idEmpresa != null && idEmpresa == 0) {
				throw new Exception("Este comprobante no fué emitido por esta empresa.");
			}

			// Two duplicate checks run against different stores: the importer's own CfdCliente
			// records, then stamped CFDs looked up by UUID through CfdBLImp.
			if (cfdBL.existe(cfd.getTimbreFiscal().getUuid(), session)) {
				throw new Exception("Este comprobante ya a sido importado previamente.");
			}

			if (cfdBLImp.getCfdiTimbradoByUUIDValidaEstatus(cfd.getTimbreFiscal().getUuid(), session) != null) {
				throw new Exception("Este comprobante ya ha sido importado previamente.");
			}

			// On success, valor holds the id from the CFD insert in saveCfdEmpleado, not the
			// employee id.
			resultado = saveCfdEmpleado(cfd, session);

			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}

			// The complement must carry the comprobante id before it is inserted, so this
			// assignment has to come after saveCfdEmpleado.
			cfd.getCfdNominaComplementoTO().setIdCfd(resultado.getValor());
			ResultadoWS resultadoWs = saveComplementoNomina(cfd.getCfdNominaComplementoTO(), session);

			if (resultadoWs.getResultado() == 0) {
				throw new Exception(resultadoWs.getMensaje());
			}

		} catch (Exception e) {
			// Any thrown exception becomes a failure result carrying its message. The ResultadoWS
			// object may be the one returned by saveCfdEmpleado, so its valor is not reset.
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(e.getMessage());
		}

		return resultado;
	}

	private Integer validaEmpresa(CfdImportacionTO cfd, DBSessionTO session) {

		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();

		Integer idEmpresa = 0;

		// getIdEmpresaByRFC searches only the companies of the session's client. The issuer must
		// also equal session.getIdEmpresa(), otherwise 0 is returned.
		Integer idEmpresaCfd = empresaBL.getIdEmpresaByRFC(cfd.getRfcEmisor(), session.getidCliente());

		if (idEmpresaCfd != 0 && idEmpresaCfd == session.getIdEmpresa().intValue())
			idEmpresa = idEmpresaCfd;

		return idEmpresa;
	}

	private ResultadoWS saveEmpleado(CfdImportacionTO cfd, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PeriodicidadBL perioBL = new PeriodicidadBLImp();
		PatronBLImp patronBL = new PatronBLImp();

		EmpleadoTO empleado = null;
		AseguradoTO asegurado = null;
		// A result of 0 means no employee has the receiver's RFC, which sends the flow into the
		// creation branch below.
		Integer idEmpleado = empleadoBL.getEmpleadoByRFC(cfd.getRfcReceptor(), session);
		ArrayList<PatronTO> patrones = patronBL.getByEmpresa(session.getIdEmpresa(), session);

		if (idEmpleado == 0) {

			empleado = new EmpleadoTO();
			empleado.setSindicalizado(false);

			if (cfd.getrazonSocialReceptor() != null) {
				// The receiver name is split on single spaces. For example, "JUAN PEREZ LOPEZ"
				// gives nombre JUAN, paterno PEREZ and materno LOPEZ. "JUAN PEREZ" puts PEREZ in
				// both surnames. With four tokens, the fourth is not stored.
				String nombre[] = cfd.getrazonSocialReceptor().split(" ");

				if (nombre.length > 0)
					empleado.setNombre(nombre[0]);

				if (nombre.length > 1) {
					empleado.setApellidoPaterno(nombre[1]);
					empleado.setApellidoMaterno(nombre[1]);
				}

				if (nombre.length > 2)
					empleado.setApellidoMaterno(nombre[2]);

			}

			empleado.setRfc(cfd.getRfcReceptor());

			if (cfd.getDireccionReceptor() != null) {
				empleado.setCalle(cfd.getDireccionReceptor().getCalle());
				empleado.setColonia(cfd.getDireccionReceptor().getColonia());
				empleado.setNumExterior(cfd.getDireccionReceptor().getNumExterior());
				empleado.setNumInterior(cfd.getDireccionReceptor().getNumInterior());
				empleado.setCodigoPostal(cfd.getDireccionReceptor().getCodigoPostal());
			}

			if (cfd.getCfdNominaComplementoTO() == null) {
				resultado.setResultado(0);
				resultado.setMensaje("El complemento de nómina se encontró vacío al llenar la información del empleado.");
				return resultado;
			}

			CfdNominaComplementoTO complemento = cfd.getCfdNominaComplementoTO();
			// Only a complement version equal to V_1_1's version string selects 1.1. Any other
			// value is treated as 1.2, and that choice picks which periodicity catalogue
			// getByClave searches.
			VersionComplemento version = VersionComplemento.V_1_1.getVersion().equals(complemento.getVersion())
					? VersionComplemento.V_1_1
					: VersionComplemento.V_1_2;

			empleado.setCurp(complemento.getCurp());
			empleado.setClabe(complemento.getClabe());
			empleado.setCodigoEmpleado(complemento.getNumEmpleado());

			// Any value other than "no", compared without case, marks the employee as unionised.
			// For example, "Sí" gives true and "NO" gives false.
			if (complemento.getSindicalizado() != null)
				empleado.setSindicalizado(!complemento.getSindicalizado().toLowerCase().equals("no"));
			else
				empleado.setSindicalizado(false);

			if (complemento.getFechaInicialRelLaboral() != null)
				empleado.setFechaInicioRelacionLaboral(complemento.getFechaInicialRelLaboral());

			PeriodicidadTO periodicidad = perioBL.getByClave(complemento.getPeriodicidadPago(),
					version.getVersionInt(), session);

			// When the periodicity key is not found, idPeriodicidad is left unset and the employee
			// is still inserted.
			if (periodicidad != null)
				empleado.setIdPeriodicidad(periodicidad.getIdPeriodicidad());

			asegurado = new AseguradoTO();
			asegurado.setNoSeguroSocial(complemento.getNumSeguridadSocial());
			asegurado.setSalarioDiario(complemento.getSalarioDiario());
			asegurado.setSalarioDiarioIntegrado(complemento.getSalarioDiarioIntegrado());

			// At least one patrón is required here, because the insured record has to point at
			// one.
			if (patrones == null || patrones.size() <= 0) {
				resultado.setResultado(0);
				resultado.setMensaje("Esta empresa no tiene configurado patrón. Llame a soporte técnico.");
				return resultado;
			}

			// With no registro patronal in the complement, the company's first patrón is used.
			if (complemento.getRegistroPatronal() == null)
				asegurado.setIdPatron(patrones.get(0).getIdPatron());
			else {

				// The complement's registro patronal is compared with each patrón's, and the last
				// matching one in the list is kept.
				for (PatronTO patron : patrones) {
					if (complemento.getRegistroPatronal().equals(patron.getRegistroPatronal())) {
						asegurado.setIdPatron(patron.getIdPatron());
					}
				}

				// If no patrón's registro patronal matched, the first patrón is used as a
				// fallback.
				if (asegurado.getIdPatron() == null) {
					asegurado.setIdPatron(patrones.get(0).getIdPatron());
				}
			}

			EmpleadoAseguradoVO item = new EmpleadoAseguradoVO();
			item.setEmpleado(empleado);
			item.setAsegurado(asegurado);

			// The insert stores the employee and insured together. Its valor becomes idCliente in
			// saveCfdEmpleado.
			resultado = aseguradoBL.insert(item, session);

		}

		else {
			// For an existing employee, the employee id is returned with resultado 1, so the
			// caller goes on exactly as it would after an insert.
			resultado.setResultado(1);
			resultado.setMensaje("El cliente ya existe");
			resultado.setValor(idEmpleado);
		}

		return resultado;
	}

	private ResultadoWS saveComplementoNomina(CfdNominaComplementoTO complemento, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		CfdNominaComplementoBLImp nominaBL = new CfdNominaComplementoBLImp();

		resultado = nominaBL.insert(complemento, session);

		return resultado;

	}

	/**
	 * Builds a PeriodoTO with ids 0 from the complement's pay dates, each formatted at start of
	 * day, with the periodicity key as its description. The ejercicio is taken from the final pay
	 * date's year, for example 2023 for a period ending in that year. It expects the company to
	 * have at least one patrón and uses the first one. The catalogue id is 2 when the complement
	 * version is "1.2" and 1 otherwise.
	 */
	private ResultadoWS savePeriodoNomina(CfdNominaComplementoTO complemento, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();
		PeriodoBLImp bl = new PeriodoBLImp();
		PatronBLImp patronBL = new PatronBLImp();
		PeriodoTO to = new PeriodoTO();
		to.setFechaInicial(DateUtils.DB_FORMATTER_24.format(complemento.getFechaInicialPago().atStartOfDay()));
		to.setFechaFinal(DateUtils.DB_FORMATTER_24.format(complemento.getFechaFinalPago().atStartOfDay()));
		to.setFechaPago(DateUtils.DB_FORMATTER_24.format(complemento.getFechaPago().atStartOfDay()));
		to.setDescripcion(complemento.getPeriodicidadPago());
		to.setIdPatron(patronBL.getByEmpresa(session.getIdEmpresa(), session).get(0).getIdPatron());
		to.setEjercicio(complemento.getFechaFinalPago().getYear());
		to.setIdPeriodo(0);
		to.setIdNominaCat(complemento.getVersion().equals("1.2") ? 2 : 1);
		to.setIdPeridicidad(0);

		resultado = bl.guardaPeriodoLector(to, session);

		return resultado;
	}

	/**
	 * Finds the period by the same dates and description that savePeriodoNomina stored, then
	 * inserts the payroll row. The idCliente argument, which is the employee id, is stored as
	 * idAsegurado.
	 */
	private ResultadoWS saveNomina(CfdNominaComplementoTO complemento, Integer idCliente, Integer idDocumento,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PeriodoBLImp periodoBL = new PeriodoBLImp();
		NominaBLImp nominaBL = new NominaBLImp();
		PeriodoTO periodoTO = new PeriodoTO();

		periodoTO.setFechaInicial(DateUtils.DB_FORMATTER_24.format(complemento.getFechaInicialPago().atStartOfDay()));
		periodoTO.setFechaFinal(DateUtils.DB_FORMATTER_24.format(complemento.getFechaFinalPago().atStartOfDay()));
		periodoTO.setFechaPago(DateUtils.DB_FORMATTER_24.format(complemento.getFechaPago().atStartOfDay()));
		periodoTO.setDescripcion(complemento.getPeriodicidadPago());

		PeriodoTO periodo = periodoBL.getPeriodoLector(periodoTO, session);

		// If no period is found, the method returns a failure before any payroll row is written.
		if (periodo == null) {
			resultado.setResultado(0);
			resultado.setMensaje("No se encontró el periodo de la nómina.");
			return resultado;
		}

		NominaTO nominaTO = new NominaTO();
		nominaTO.setFechaInicialNomina(complemento.getFechaInicialPago());
		nominaTO.setFechaFinalNomina(complemento.getFechaFinalPago());
		nominaTO.setFechaPago(complemento.getFechaPago());
		nominaTO.setIdAsegurado(idCliente);
		nominaTO.setIdDocumento(idDocumento);
		nominaTO.setIdPeriodo(periodo.getIdPeriodo());

		resultado = nominaBL.insert(nominaTO, session);

		if (resultado.getResultado() == 0)
			return resultado;

		// After the insert succeeds, the document is linked to the new payroll id and marked as
		// processed. Both calls depend on resultado's valor being that id.
		nominaBL.updateIdDocumento(idDocumento, resultado.getValor(), session);
		nominaBL.actualizarProcesadoByIdDocumento(idDocumento, session);

		return resultado;

	}

	/**
	 * Order matters: the employee id feeds the document, and the document id feeds the CFD and
	 * payroll rows. A failure in saveCfdDocumento does not stop the later steps.
	 */
	private ResultadoWS saveCfdEmpleado(CfdImportacionTO cfd, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();
		CfdBLImp bl = new CfdBLImp();

		resultado = saveEmpleado(cfd, session);

		if (resultado.getResultado() == 0)
			return resultado;

		CfdClienteVO cfdVO = null;
		Integer idCliente = resultado.getValor();
		// saveCfdDocumento and the CfdTO constructor both read idCliente from cfd, so it must be
		// set before either runs.
		cfd.setIdCliente(idCliente);

		resultado = saveCfdDocumento(cfd, session);

		// When the document insert fails, idDocumento keeps its earlier value and the steps below
		// still run with it.
		if (resultado.getResultado() != 0) {
			cfd.setIdDocumento(resultado.getValor());

		}

		// The CfdTO is built only after idCliente and idDocumento are set on cfd, so it picks up
		// both.
		CfdTO cfdTO = new CfdTO(cfd, session);

		cfdTO.setTipoReceptor(TipoReceptor.EMPLEADO.getTipo());

		// If insertcfd throws, the exception is printed and a failure result is returned.
		try {
			resultado = bl.insertcfd(cfdTO, session);
		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ResultadoWS();
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}

		// The insert's valor is the new comprobante id, used next for the received-invoice update
		// and the stamp.
		cfdTO.setIdComprobante(resultado.getValor());

		CfdBLImp cfdBL = new CfdBLImp();
		// Links the comprobante to the importer's registry id, whatever the insert result was.
		cfdBL.updateCfdFacturaRecibida(cfdTO.getIdComprobante(), cfd.getIdRegistroProveedor(), session);

		// Sealing data is updated only when the CFD insert succeeded. The stamp gets the
		// comprobante id first so the update can find its row.
		if (resultado.getResultado() != 0) {

			cfdTO.getTimbreFiscal().setIdCfd(cfdTO.getIdComprobante());
			Cfdi33Helper cfdi33Helper = new Cfdi33Helper();
			cfdi33Helper.actualizarSelladoCfd(cfdTO, session);

		}

		// The period has to exist before saveNomina looks it up by dates and description.
		savePeriodoNomina(cfd.getCfdNominaComplementoTO(), session);
		ResultadoWS resultadoNomina = saveNomina(cfd.getCfdNominaComplementoTO(), cfd.getIdCliente(),
				cfd.getIdDocumento(), session);

		// A payroll failure replaces the result. Otherwise the CFD insert result is returned, so
		// the caller receives the comprobante id as valor.
		if (resultadoNomina.getResultado() == 0)
			return resultadoNomina;

		return resultado;

	}

	/**
	 * Inserts a pending payroll document of type NOMINA_12 for the employee receiver. Its
	 * observations carry the importer registry id, and its valor is the new document id.
	 */
	private ResultadoWS saveCfdDocumento(CfdImportacionTO cfd, DBSessionTO session) {
		DocumentoBLImp bl = new DocumentoBLImp();
		DocumentoTO documento = new DocumentoTO();
		documento.setIdUsuario(session.getIdUsuario());
		documento.setIdTipoComprobante(TiposComprobante.NOMINA_12.getTipo());
		documento.setIdSucursal(cfd.getIdSucursal());
		documento.setIdCliente(cfd.getIdCliente());
		documento.setObservaciones("Documento Importado Lector idRegistro: " + cfd.getIdRegistroProveedor());
		documento.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		documento.setTipoReceptor(TipoReceptor.EMPLEADO.getTipo());
		documento.setMoneda(cfd.getMoneda());
		documento.setSubtotal(cfd.getSubtotal());
		documento.setFecha(cfd.getFecha());

		// Sin folio: se usa el último segmento del UUID del timbre
		if (cfd.getFolio() == null || cfd.getFolio().equals("0")) {
			String uuidTokens[] = cfd.getTimbreFiscal().getUuid().split("-");
			documento.setFolio(uuidTokens[uuidTokens.length - 1]);
		} else
			documento.setFolio(cfd.getFolio());

		documento.setIdMetodoDePago(cfd.getIdMetodoDePago());
		documento.setIdFormaDePago(cfd.getIdFormaDePago());

		ResultadoWS resultado = bl.insert(documento, session);

		return resultado;
	}

}
