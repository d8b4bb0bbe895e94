/*
 * Acts as a facade for payroll operations: employees and their insured records, payroll concept
 * catalogs, periods, accounting entries, reports, RFC data, and payroll CFDI generation, PDF/ZIP
 * export and email delivery. Most public methods build a fresh business-logic object per call and
 * delegate to it with the caller's DBSessionTO, so state lives only in arguments and the session.
 * The save methods pick update or insert from whether the entity already carries a positive id. A
 * few methods do their own work: getNominaEmpleados builds month-to-date selection rows plus a
 * totals row, getTemplateImportacionEmpleados gathers catalogs from this class's own search
 * methods into an XLS template, and generaNominaWF starts a remote workflow and returns without
 * waiting for it.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.blImp.IdentificadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33NominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.CfdNominaBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.DocumentoNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.nomina.ReporteNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33NominaHelper;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoGenerarNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidarNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.nomina.ResultadoBusquedaNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.FiltroReporteNomina;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.RfcBLImp;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.vo.EmpresaNominaVO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.WorklowsAsincronos;
import com.obvivia.facturable.fservices.domain.importacion.ImportacionResumen;
import com.obvivia.facturable.fservices.domain.importacion.XlsImportaciones;
import com.obvivia.facturable.fservices.domain.nomina.CheckNomina;
import com.obvivia.facturable.fservices.domain.nomina.NominaCatalogo;
import com.obvivia.facturable.fservices.domain.nomina.RfcData;
import com.obvivia.facturable.fservices.helpers.ImportacionEmpleadosHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.nomina.bl.ConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.ConfiguracionConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.ConfiguracionPatronBL;
import com.obvivia.facturable.nomina.bl.NominaCatBL;
import com.obvivia.facturable.nomina.bl.PerdedSATBL;
import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.blImp.AseguradoBLImp;
import com.obvivia.facturable.nomina.blImp.CentroTrabajoBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoDeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoNOMBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoOtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.ConceptoPercepcionBLImp;
import com.obvivia.facturable.nomina.blImp.ConfiguracionConceptoNOMBLImp;
import com.obvivia.facturable.nomina.blImp.ConfiguracionPatronBLImp;
import com.obvivia.facturable.nomina.blImp.DeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.DepartamentoBLImp;
import com.obvivia.facturable.nomina.blImp.EmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.LogNominaBLImp;
import com.obvivia.facturable.nomina.blImp.NominaCatBLImp;
import com.obvivia.facturable.nomina.blImp.OtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.PatronBLImp;
import com.obvivia.facturable.nomina.blImp.PercepcionBLImp;
import com.obvivia.facturable.nomina.blImp.PerdedSATBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodicidadBLImp;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.blImp.RegimenEmpleadoBLImp;
import com.obvivia.facturable.nomina.blImp.RegimenPatronBLImp;
import com.obvivia.facturable.nomina.blImp.RiesgoPuestoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoContratoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoDeduccionBLImp;
import com.obvivia.facturable.nomina.blImp.TipoHorasExtraBLImp;
import com.obvivia.facturable.nomina.blImp.TipoIncapacidadBLImp;
import com.obvivia.facturable.nomina.blImp.TipoJornadaBLImp;
import com.obvivia.facturable.nomina.blImp.TipoOtroPagoBLImp;
import com.obvivia.facturable.nomina.blImp.TipoPercepcionBLImp;
import com.obvivia.facturable.nomina.calculadoras.RFCCalculator;
import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.to.CentroTrabajoTO;
import com.obvivia.facturable.nomina.to.ConceptoDeduccionTO;
import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.to.ConceptoOtroPagoTO;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.nomina.to.ConfiguracionConceptoTO;
import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;
import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.DepartamentoTO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.LogNominaTO;
import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.nomina.to.NominaTO;
import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.to.PerdedSATTO;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.to.RegimenEmpleadoTO;
import com.obvivia.facturable.nomina.to.RegimenPatronTO;
import com.obvivia.facturable.nomina.to.RiesgoPuestoTO;
import com.obvivia.facturable.nomina.to.TipoContratoTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoHorasExtraTO;
import com.obvivia.facturable.nomina.to.TipoIncapacidadTO;
import com.obvivia.facturable.nomina.to.TipoJornadaTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.nomina.vo.DatosOtroPagoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.NominaVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.nomina.vo.ResultadoPeriodoVO;
import com.obvivia.facturable.nomina.vo.TotalVO;
import com.obvivia.facturable.nomina.vo.front.ConceptoVO;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.remote.WorkflowClient;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class declares no fields, so calls do not affect one another through this object.
 */
public class NominaService {

	/**
	 * Returns the folio series available for payroll by searching folios of the payroll folio type
	 * only.
	 */
	public List<FolioTO> getSeriesNomina(DBSessionTO session) {
		FolioBLImp bl = new FolioBLImp();
		FiltroFolioTO filtro = new FiltroFolioTO();
		// The filter's type-id collection is filled in place, so the search is narrowed to this
		// single folio type and nothing else in the filter is set.
		filtro.getIdTipoFolio().add(TipoFolio.NOMINA.getTipo());
		return bl.getFoliosBySearch(filtro, session);
	}

	/**
	 * Lists perception types; the filter built here is the same shape as the ones used for
	 * deduction and other-payment types further down.
	 */
	public List<TipoPercepcionTO> getTipoPercepciones(DBSessionTO session) {
		TipoPercepcionBLImp bl = new TipoPercepcionBLImp();
		TipoPercepcionTO filtro = new TipoPercepcionTO();
		// Id 0 together with version 2 is the filter passed to the lookup; the deduction and
		// other-payment type methods pass the same pair.
		filtro.setIdTipoPercepcion(0);
		filtro.setVersion(2);
		return bl.getByEntity(filtro, session);
	}

	/**
	 * Filters perception concepts by whatever fields the caller set on the example entity;
	 * getTemplateImportacionEmpleados also uses this method for its catalog sheet.
	 */
	public List<ConceptoPercepcionTO> searchPercepciones(ConceptoPercepcionTO filtro, DBSessionTO session) {
		ConceptoPercepcionBLImp bl = new ConceptoPercepcionBLImp();
		return bl.getByEntity(filtro, session);
	}

	public ResultadoWS savePercepcion(ConceptoPercepcionTO concepto, DBSessionTO session) {
		ConceptoPercepcionBLImp bl = new ConceptoPercepcionBLImp();
		// A null id or an id below 1 means a new concept and goes to insert; for example id 0
		// inserts, while id 7 updates the existing row.
		if (concepto.getIdConceptoPercepcion() != null && concepto.getIdConceptoPercepcion() >= 1) {
			return bl.update(concepto, session);
		}
		return bl.insert(concepto, session);
	}

	/**
	 * Deletion is decided by the BL from the entity passed in; no id check happens here.
	 */
	public ResultadoWS deletePercepcion(ConceptoPercepcionTO concepto, DBSessionTO session) {
		ConceptoPercepcionBLImp bl = new ConceptoPercepcionBLImp();
		return bl.delete(concepto, session);
	}

	public List<TipoDeduccionTO> getTipoDeducciones(DBSessionTO session) {
		TipoDeduccionBLImp bl = new TipoDeduccionBLImp();
		TipoDeduccionTO filtro = new TipoDeduccionTO();
		filtro.setIdTipoDeduccion(0);
		filtro.setVersion(2);
		return bl.getByEntity(filtro, session);
	}

	/**
	 * Same example-entity search as for perceptions, applied to deduction concepts.
	 */
	public List<ConceptoDeduccionTO> searchDeducciones(ConceptoDeduccionTO filtro, DBSessionTO session) {
		ConceptoDeduccionBLImp bl = new ConceptoDeduccionBLImp();
		return bl.getByEntity(filtro, session);
	}

	public ResultadoWS saveDeduccion(ConceptoDeduccionTO concepto, DBSessionTO session) {
		ConceptoDeduccionBLImp bl = new ConceptoDeduccionBLImp();
		// Same rule as perceptions: null or below 1 inserts, 1 or above updates.
		if (concepto.getIdConceptoDeduccion() != null && concepto.getIdConceptoDeduccion() >= 1) {
			return bl.update(concepto, session);
		}
		return bl.insert(concepto, session);
	}

	public ResultadoWS deleteDeduccion(ConceptoDeduccionTO concepto, DBSessionTO session) {
		ConceptoDeduccionBLImp bl = new ConceptoDeduccionBLImp();
		return bl.delete(concepto, session);
	}

	public List<TipoOtroPagoTO> getTipoOtrosPagos(DBSessionTO session) {
		TipoOtroPagoBLImp bl = new TipoOtroPagoBLImp();
		TipoOtroPagoTO filtro = new TipoOtroPagoTO();
		filtro.setIdTipoOtroPago(0);
		filtro.setVersion(2);
		return bl.getByEntity(filtro, session);
	}

	/**
	 * Example-entity search over other-payment concepts, also used to fill the import template.
	 */
	public List<ConceptoOtroPagoTO> searchOtrosPagos(ConceptoOtroPagoTO filtro, DBSessionTO session) {
		ConceptoOtroPagoBLImp bl = new ConceptoOtroPagoBLImp();
		return bl.getByEntity(filtro, session);
	}

	public ResultadoWS saveOtroPago(ConceptoOtroPagoTO concepto, DBSessionTO session) {
		ConceptoOtroPagoBLImp bl = new ConceptoOtroPagoBLImp();
		// Null or below 1 inserts; 1 or above updates.
		if (concepto.getIdConceptoOtroPago() != null && concepto.getIdConceptoOtroPago() >= 1) {
			return bl.update(concepto, session);
		}
		return bl.insert(concepto, session);
	}

	public ResultadoWS deleteOtrosPagos(ConceptoOtroPagoTO concepto, DBSessionTO session) {
		ConceptoOtroPagoBLImp bl = new ConceptoOtroPagoBLImp();
		return bl.delete(concepto, session);
	}

	public List<DepartamentoTO> searchDepartamentos(DepartamentoTO entidad, DBSessionTO session) {
		DepartamentoBLImp bl = new DepartamentoBLImp();
		return bl.getByEntity(entidad, session);
	}

	public ResultadoWS saveDepartamento(DepartamentoTO to, DBSessionTO session) {
		DepartamentoBLImp bl = new DepartamentoBLImp();
		// intValue() > 0 is the same test as >= 1 for an integer id: null, 0 and negatives insert.
		if (to.getIdDepartamento() != null && to.getIdDepartamento().intValue() > 0) {
			return bl.update(to, session);
		}
		return bl.insert(to, session);
	}

	public ResultadoWS deleteDepartamento(DepartamentoTO to, DBSessionTO session) {
		DepartamentoBLImp bl = new DepartamentoBLImp();
		return bl.delete(to, session);
	}

	public List<CentroTrabajoTO> searchCentroTrabajo(CentroTrabajoTO to, DBSessionTO session) {
		CentroTrabajoBLImp bl = new CentroTrabajoBLImp();
		return bl.getByEntity(to, session);
	}

	public ResultadoWS saveCentroTrabajo(CentroTrabajoTO to, DBSessionTO session) {
		CentroTrabajoBLImp bl = new CentroTrabajoBLImp();
		// Work centres follow the same insert/update rule as departments.
		if (to.getIdCentroTrabajo() != null && to.getIdCentroTrabajo().intValue() > 0) {
			return bl.update(to, session);
		}
		return bl.insert(to, session);
	}

	public ResultadoWS deleteCentroTrabajo(CentroTrabajoTO to, DBSessionTO session) {
		CentroTrabajoBLImp bl = new CentroTrabajoBLImp();
		return bl.delete(to, session);
	}

	/**
	 * Returns accounting journal entries that match the given entry filter.
	 */
	public List<ResultadoBusquedaPolizaContableVO> getPolizasNominaById(PolizaTO filtro, DBSessionTO session) {
		PolizaBLImp bl = new PolizaBLImp();
		return bl.getPolizasContablesById(filtro, session);
	}

	/**
	 * Rebuilds only the daily (diario) journal entry for the payrolls matched by the filter,
	 * targeting the given entry id.
	 */
	public ResultadoWS regenerarPolizaNominaEmitida(FiltroBusquedaComprobanteVO filtroNominas, Integer idPoliza,
			DBSessionTO session) {
		CfdNominaBlImp bl = new CfdNominaBlImp();
		return bl.regenerarPolizaNominaDiario(filtroNominas, idPoliza, session);
	}

	/**
	 * Rebuilds only the payment (egreso) journal entry for the matched payrolls.
	 */
	public ResultadoWS regenerarPolizaNominaPago(FiltroBusquedaComprobanteVO filtroNominas, Integer idPolizaEgreso,
			DBSessionTO session) {
		CfdNominaBlImp bl = new CfdNominaBlImp();
		return bl.regenerarPolizaNominaEgreso(filtroNominas, idPolizaEgreso, session);
	}

	/**
	 * Rebuilds both entries in one BL call, taking both the daily and the payment entry ids.
	 */
	public ResultadoWS regenerarPolizaNominaGeneral(FiltroBusquedaComprobanteVO filtroNominas, Integer idPoliza,
			Integer idPolizaEgreso, DBSessionTO session) {

		CfdNominaBlImp bl = new CfdNominaBlImp();
		return bl.regenerarPolizaNomina(filtroNominas, idPoliza, idPolizaEgreso, session);
	}

	/**
	 * Produces the reader report as an Excel file; the ResultadoWS carries the outcome returned by
	 * the BL.
	 */
	public ResultadoWS generaExcelReporteLector(FiltroReporteNomina filtro, DBSessionTO session) {
		ReporteNominaBLImp bl = new ReporteNominaBLImp();
		return bl.getReporteNominaLectorExcel(filtro, session);
	}

	/**
	 * Returns report rows from the BL's accounting variant of the payroll report, not from
	 * getReporteNomina.
	 */
	public List<ResultadoReporteNominaVO> generaReporteLector(FiltroReporteNomina filtro, DBSessionTO session) {
		ReporteNominaBLImp bl = new ReporteNominaBLImp();
		return bl.getReporteNominaContabilidad(filtro, session);
	}

	public List<ResultadoReporteNominaVO> getReporteNomina(FiltroReporteNomina filtro, DBSessionTO session) {
		ReporteNominaBLImp bl = new ReporteNominaBLImp();
		return bl.getReporteNomina(filtro, session);
	}

	public ResultadoWS getReporteNominaExcel(FiltroReporteNomina filtro, DBSessionTO session) {
		ReporteNominaBLImp bl = new ReporteNominaBLImp();
		return bl.getReporteNominaExcel(filtro, session);
	}

	/**
	 * Returns the filter itself with its concept breakdown filled by the BL, so callers can reuse
	 * it for a later report call.
	 */
	public FiltroReporteNomina getDesgloseConceptosReporteNomina(FiltroReporteNomina filtro, DBSessionTO session) {
		ReporteNominaBLImp bl = new ReporteNominaBLImp();
		return bl.getDesgloseConceptosReporteNomina(filtro, session);
	}

	/**
	 * Exports payrolls for the period selected by the comprobante filter.
	 */
	public ResultadoWS generaExcelNominaByPeriodo(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		ReporteNominaBLImp bl = new ReporteNominaBLImp();
		return bl.generaReporteNominaByPeriodo(filtro, session);
	}

	/**
	 * Exports payroll totals for the given period.
	 */
	public ResultadoWS generaExcelTotalesNomina(PeriodoTO filtro, DBSessionTO session) {
		ReporteNominaBLImp bl = new ReporteNominaBLImp();
		return bl.generaTotalesNominaByPeriodo(filtro, session);
	}

	/**
	 * Builds a preview of the captured payrolls without going through the generation paths below.
	 */
	public ResultadoGenerarNominaVO generaVistaPrevia(List<ComprobanteNominaCapturaVO> nominas, DBSessionTO session) {
		CfdNominaBlImp bl = new CfdNominaBlImp();
		return bl.generaVistaPreviaActualizada(nominas, session);
	}

	/**
	 * Periods tied to a payroll definition, returned as result VOs rather than raw period
	 * entities.
	 */
	public List<ResultadoPeriodoVO> getPeriodosByNomina(PeriodoTO entity, DBSessionTO session) {
		PeriodoBLImp bl = new PeriodoBLImp();
		return bl.getByNomina(entity, session);
	}

	public List<LogNominaTO> getLogNomina(LogNominaTO entity, DBSessionTO session) {
		LogNominaBLImp bl = new LogNominaBLImp();
		return bl.getByEntity(entity, session);
	}

	/**
	 * Inserts the whole list of periods in a single BL call.
	 */
	public ResultadoWS insertPeriodos(List<PeriodoTO> periodos, DBSessionTO session) {
		PeriodoBLImp bl = new PeriodoBLImp();
		return bl.insert(periodos, session);
	}

	public List<PeriodoTO> getPeriodos(PeriodoTO filtro, DBSessionTO session) {
		PeriodoBLImp bl = new PeriodoBLImp();
		return bl.getByEntity(filtro, session);
	}

	/**
	 * Computes a natural-person RFC from the name parts and date in rfcData; no session or
	 * database access is involved.
	 */
	public String generarRFC(RfcData rfcData) {
		RFCCalculator rfcCalculator = new RFCCalculator();
		return rfcCalculator.generarRfcPF(rfcData.getNombre(), rfcData.getApellidoPaterno(), rfcData.getApellidoMaterno(), rfcData.getFecha());
	}

	public List<RegimenPatronTO> getRegimenesPatron(RegimenPatronTO filtro, DBSessionTO session) {
		RegimenPatronBLImp bl = new RegimenPatronBLImp();
		return bl.getByEntity(filtro, session);
	}

	/**
	 * Searches issued payroll documents with the same filter type used by the report, PDF, ZIP and
	 * email methods.
	 */
	public List<ResultadoBusquedaNominaVO> getNominasByFiltro(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		DocumentoNominaBLImp bl = new DocumentoNominaBLImp();
		return bl.getNominasByFiltro(filtro, session);
	}

	/**
	 * Lists insured employees of an employer for one pay periodicity; getNominaEmpleados builds
	 * its rows from this same BL call.
	 */
	public List<ResultadoBusquedaEmpleadoVO> getAseguradosByIdPatron(Integer idPatron, Integer idPeriodicidad,
			DBSessionTO session) {
		AseguradoBLImp bl = new AseguradoBLImp();
		return bl.getAseguradosByIdPatron(idPatron, idPeriodicidad, session);
	}

	public List<PercepcionTO> getPercepcionesByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad,
			DBSessionTO session) {
		PercepcionBLImp bl = new PercepcionBLImp();
		return bl.getByIdEmpleado(idEmpleado, idPeriodicidad, session);
	}

	public List<DeduccionTO> getDeduccionesByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad,
			DBSessionTO session) {
		DeduccionBLImp bl = new DeduccionBLImp();
		return bl.getByIdEmpleado(idEmpleado, idPeriodicidad, session);
	}

	public List<OtroPagoTO> getOtrosPagosByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad, DBSessionTO session) {
		OtroPagoBLImp bl = new OtroPagoBLImp();
		return bl.getByIdEmpleado(idEmpleado, idPeriodicidad, session);
	}

	/**
	 * Passes a new ArrayList copied from the caller's list, so the BL gets its own list object
	 * while the elements stay shared; a null data list fails in the ArrayList constructor.
	 */
	public ResultadoWS savePercepcionesByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad,
			List<PercepcionTO> data, DBSessionTO session) {
		PercepcionBLImp bl = new PercepcionBLImp();
		return bl.insert(idEmpleado, idPeriodicidad, new ArrayList<PercepcionTO>(data), session);
	}

	/**
	 * Deductions are saved per employee and periodicity with the same list copy as perceptions.
	 */
	public ResultadoWS saveDeduccionesByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad, List<DeduccionTO> data,
			DBSessionTO session) {
		DeduccionBLImp bl = new DeduccionBLImp();
		return bl.insert(idEmpleado, idPeriodicidad, new ArrayList<DeduccionTO>(data), session);
	}

	/**
	 * Other payments are saved per employee and periodicity with the same list copy.
	 */
	public ResultadoWS saveOtrosPagosByIdEmpleado(Integer idEmpleado, Integer idPeriodicidad, List<OtroPagoTO> data,
			DBSessionTO session) {
		OtroPagoBLImp bl = new OtroPagoBLImp();
		return bl.insert(idEmpleado, idPeriodicidad, new ArrayList<OtroPagoTO>(data), session);
	}

	public List<TipoIncapacidadTO> getTiposIncapacidad(TipoIncapacidadTO filtro, DBSessionTO session) {
		TipoIncapacidadBLImp bl = new TipoIncapacidadBLImp();
		return bl.getByEntity(filtro, session);
	}

	public List<TipoHorasExtraTO> getTiposHorasExtra(TipoHorasExtraTO filtro, DBSessionTO session) {
		TipoHorasExtraBLImp bl = new TipoHorasExtraBLImp();
		return bl.getByEntity(filtro, session);
	}

	public List<RegimenEmpleadoTO> getRegimenesEmpleado(RegimenEmpleadoTO entity, DBSessionTO session) {
		RegimenEmpleadoBLImp bl = new RegimenEmpleadoBLImp();
		return bl.getByEntity(entity, session);
	}

	public List<RiesgoPuestoTO> getRiesgos(RiesgoPuestoTO entity, DBSessionTO session) {
		RiesgoPuestoBLImp bl = new RiesgoPuestoBLImp();
		return bl.getByEntity(entity, session);
	}

	public List<TipoJornadaTO> getJornadas(TipoJornadaTO entity, DBSessionTO session) {
		TipoJornadaBLImp bl = new TipoJornadaBLImp();
		return bl.getByEntity(entity, session);
	}

	/**
	 * Declared through the PeriodicidadBL interface; the result also fills the periodicidades
	 * sheet of the import template.
	 */
	public List<PeriodicidadTO> getPeriodicidades(PeriodicidadTO entity, DBSessionTO session) {
		PeriodicidadBL bl = new PeriodicidadBLImp();
		return bl.getByEntity(entity, session);
	}

	public List<TipoContratoTO> getContratos(TipoContratoTO entity, DBSessionTO session) {
		TipoContratoBLImp bl = new TipoContratoBLImp();
		return bl.getByEntity(entity, session);
	}

	public EmpleadoTO getEmpleado(Integer id, DBSessionTO session) {
		EmpleadoBLImp bl = new EmpleadoBLImp();
		return bl.getById(id, session);
	}

	public List<ResultadoBusquedaEmpleadoVO> searchEmpleados(EmpleadoTO entity, DBSessionTO session) {
		EmpleadoBLImp bl = new EmpleadoBLImp();
		return bl.getEmpleadosBySearch(entity, session);
	}

	/**
	 * Null or below 1 inserts a new employee; 1 or above updates the existing one.
	 */
	public ResultadoWS saveEmpleado(EmpleadoTO empleado, DBSessionTO session) {
		EmpleadoBLImp bl = new EmpleadoBLImp();
		if (empleado.getIdEmpleado() != null && empleado.getIdEmpleado() >= 1) {
			return bl.update(empleado, session);
		}
		return bl.insert(empleado, session);
	}

	public ResultadoWS deleteEmpleado(EmpleadoTO entity, DBSessionTO session) {
		EmpleadoBLImp bl = new EmpleadoBLImp();
		return bl.delete(entity, session);
	}

	/**
	 * Uses the company id held in the session, so the caller cannot pick a different company here.
	 */
	public List<PatronTO> getPatrones(DBSessionTO session) {
		PatronBLImp pBl = new PatronBLImp();
		return pBl.getByEmpresa(session.getIdEmpresa(), session);
	}

	/**
	 * Returns only the first employer found for the company, or null when the lookup gives null or
	 * an empty list.
	 */
	public PatronTO getPatronEmpresa(int idEmpresa, DBSessionTO session) {
		PatronBLImp bl = new PatronBLImp();
		List<PatronTO> resultado = bl.getByEmpresa(idEmpresa, session);
		if (resultado != null && resultado.size() > 0) {
			return resultado.get(0);
		}
		return null;
	}

	public EmpleadoAseguradoVO getAsegurado(Integer idEmpleado, DBSessionTO session) {
		AseguradoBLImp bl = new AseguradoBLImp();
		return bl.getAsegurado(idEmpleado, session);
	}

	/**
	 * The insert/update choice looks at the nested employee's id, so entity.getEmpleado() must not
	 * be null.
	 */
	public ResultadoWS saveAsegurado(EmpleadoAseguradoVO entity, DBSessionTO session) {
		AseguradoBLImp aBl = new AseguradoBLImp();
		if (entity.getEmpleado().getIdEmpleado() != null && entity.getEmpleado().getIdEmpleado() >= 1) {
			return aBl.update(entity, session);
		}
		return aBl.insert(entity, session);
	}

	/**
	 * Hands the captured payrolls directly to the CFDI payroll BL and returns whatever result it
	 * builds.
	 */
	public ResultadoGenerarNominaVO generaNomina(List<ComprobanteNominaCapturaVO> nominas, DBSessionTO session) {
		Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
		return cfdi33NominaBl.generaNomina12Asincrona(nominas, session);
	}

	/**
	 * Starts the remote generation workflow with the captures as input and does not wait for it to
	 * finish.
	 */
	public ResultadoGenerarNominaVO generaNominaWF(List<ComprobanteNominaCapturaVO> nominas, DBSessionTO session) {
		WorkflowClient<List<ComprobanteNominaCapturaVO>> client = new WorkflowClient<List<ComprobanteNominaCapturaVO>>(
				session);
		client.startWorkFlow(WorklowsAsincronos.GENERA_NOMINA.getArn(), nominas);

		// The returned result carries only a notice and the show-only-message flag, because the
		// generated documents are not available when this returns.
		ResultadoGenerarNominaVO resultadoGenerarNomina = new ResultadoGenerarNominaVO();
		resultadoGenerarNomina.setMensaje("Los comprobantes están generándose");
		resultadoGenerarNomina.setMostrarSoloMensaje(true);

		return resultadoGenerarNomina;
	}

	/**
	 * Forwards the caller's regenerar flag to the global PDF generation.
	 */
	public ResultadoWS generaPDFsNomina(FiltroBusquedaComprobanteVO filtro, Boolean regenerar, DBSessionTO session) {
		Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
		return cfdi33NominaBl.generaPDFNominaGlobal(filtro, regenerar, session);
	}

	public ResultadoWS generaZIPNomina(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
		// Passes a fixed false as the second argument, unlike generaPDFsNomina, which forwards its
		// flag.
		return cfdi33NominaBl.generaZipNominaByFiltro(filtro, false, session);
	}

	/**
	 * Emails the payrolls matched by the filter.
	 */
	public ResultadoWS enviarNominas(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		Cfdi33NominaBLImp cfdi33NominaBl = new Cfdi33NominaBLImp();
		return cfdi33NominaBl.enviaNominasPorEmailByFiltro(filtro, session);
	}

	public NominaCatTO getNominaCatalogoById(Integer id, DBSessionTO session) {
		NominaCatBL bl = new NominaCatBLImp();
		return bl.getById(id, session);
	}

	public List<NominaCatTO> getNominaCatalogoByEntity(NominaCatTO entity, DBSessionTO session) {
		NominaCatBL bl = new NominaCatBLImp();
		return bl.getByEntity(entity, session);
	}

	/**
	 * Unwraps NominaCatalogo into the catalog entity, the fiscal year and its periods, so the
	 * three are inserted by one BL call.
	 */
	public ResultadoWS insertNominaCatalogo(NominaCatalogo entity, DBSessionTO session) {
		NominaCatBL bl = new NominaCatBLImp();
		return bl.insert(entity.getEntity(), entity.getEjercicio(), entity.getPeriodos(), session);
	}

	public ResultadoWS updateNominaCatalogo(NominaCatTO entity, DBSessionTO session) {
		NominaCatBL bl = new NominaCatBLImp();
		return bl.update(entity, session);
	}

	public ResultadoWS deleteNominaCatalogo(NominaCatTO entity, DBSessionTO session) {
		NominaCatBL bl = new NominaCatBLImp();
		return bl.delete(entity, session);
	}

	public ConceptoNOMTO getConceptoNominaById(Integer id, DBSessionTO session) {
		ConceptoNOMBL bl = new ConceptoNOMBLImp();
		return bl.getById(id, session);
	}

	public List<ConceptoVO> getConceptoNominaByEntity(ConceptoNOMTO entity, DBSessionTO session) {
		ConceptoNOMBL bl = new ConceptoNOMBLImp();
		return bl.getConceptoVOByEntity(entity, session);
	}

	/**
	 * Null or below 1 inserts the concept; 1 or above updates it.
	 */
	public ResultadoWS saveConceptoNomina(ConceptoVO entity, DBSessionTO session) {
		ConceptoNOMBL bl = new ConceptoNOMBLImp();
		if (entity.getIdConceptoNOM() != null && entity.getIdConceptoNOM().intValue() >= 1) {
			return bl.update(entity, session);
		}
		return bl.insert(entity, session);
	}

	public ResultadoWS deleteConceptoNomina(ConceptoVO entity, DBSessionTO session) {
		ConceptoNOMBL bl = new ConceptoNOMBLImp();
		return bl.delete(entity, session);
	}

	/**
	 * Returns the SAT perception/deduction entries for a single effect-type id.
	 */
	public List<PerdedSATTO> getPerdedSATPorTipoAfectacion(int idTipoAfectacion, DBSessionTO session) {
		PerdedSATBL bl = new PerdedSATBLImp();
		return bl.getPerdedSATPorTipoAfectacion(idTipoAfectacion, session);
	}

	public List<PerdedSATTO> getPerdedList(DBSessionTO session) {
		PerdedSATBL bl = new PerdedSATBLImp();
		return bl.getPerdedList(session);
	}

	/**
	 * Reads concept configurations from a configuration parameter; unlike the other lookups it
	 * takes no session.
	 */
	public List<ConfiguracionConceptoTO> getConfiguracionesConceptoDesdeParametroConfiguracion() {
		ConfiguracionConceptoNOMBL bl = new ConfiguracionConceptoNOMBLImp();
		return bl.getConfiguracionesConceptoDesdeParametroConfiguracion();
	}

	/**
	 * Despite its generic name, it returns employer configurations matching the example entity.
	 */
	public List<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO entity, DBSessionTO session) {
		ConfiguracionPatronBL configuracionPatronBl = new ConfiguracionPatronBLImp();
		return configuracionPatronBl.getByEntity(entity, session);
	}

	/**
	 * Uses the company id from the session and passes only that id to the BL.
	 */
	public EmpresaNominaVO getEmpresaNomina(DBSessionTO session) {
		EmpresaBL empresaBl = new EmpresaBLImp();
		return empresaBl.getEmpresaNominaVOByIdEmpresa(session.getIdEmpresa());
	}

	/**
	 * Converts the payroll type key string into a TipoNomina value before delegating; the totals
	 * are scoped by employer, employee and periodicity.
	 */
	public TotalVO getTotalesPercepcionesEmpleadoByTipoNomina(Integer idPatron, Integer idEmpleado,
			Integer idPeriodicidad, String tipoNomina, DBSessionTO session) {
		PercepcionBLImp percepcionBl = new PercepcionBLImp();
		return percepcionBl.getTotalesPercepcionesByTipoNominaAndIdEmpleado(idPatron, idEmpleado, idPeriodicidad,
				TipoNomina.getTipoNominaByClave(tipoNomina), session);
	}

	/**
	 * Método para validar la nómina inicial de una lista de nóminas. En este caso
	 * se revisa si existe una nómina en generación. En caso de que exista no se
	 * podrían generar más nóminas.
	 */
	public ResultadoValidarNominaVO validaNomina12(List<ComprobanteNominaCapturaVO> nominas, DBSessionTO session) {
		// Validity is the negation of the in-progress check, so valida is false while an earlier
		// payroll is still being generated.
		Cfdi33NominaHelper helper = new Cfdi33NominaHelper();
		ResultadoValidarNominaVO resultado = new ResultadoValidarNominaVO();
		resultado.setValida(!helper.existeNominaEnGeneracion(session));
		resultado.setMensaje(
				"Su nómina anterior aún no ha terminado de generarse. Por favor espere un poco más a que termine");
		return resultado;
	}

	public ResultadoValidarNominaVO validaNomina12Anterior(List<ComprobanteNominaCapturaVO> nominas,
			DBSessionTO session) {

		// Fully qualified because that validator class has the same simple name, NominaService, as
		// this class.
		com.obvivia.facturable.validaciones.cfdi.v33.blImp.NominaService bl = new com.obvivia.facturable.validaciones.cfdi.v33.blImp.NominaService();
		Cfdi33NominaHelper helper = new Cfdi33NominaHelper();
		// Each capture is passed to the per-document validation in list order before the
		// in-progress check runs.
		for (ComprobanteNominaCapturaVO nomina : nominas) {
			bl.validaNomina12Individual(nomina, session);
		}

		ResultadoValidarNominaVO resultado = new ResultadoValidarNominaVO();
		// As in validaNomina12, validity depends only on whether a payroll is currently being
		// generated.
		resultado.setValida(!helper.existeNominaEnGeneracion(session));
		resultado.setMensaje(
				"Su nómina anterior aún no ha terminado de generarse. Por favor espere un poco más a que termine");
		return resultado;
	}

	public RfcTO getRfc(Integer idRFC, DBSessionTO session) {
		RfcBLImp bl = new RfcBLImp();
		return bl.getById(idRFC, session);
	}

	public List<RfcTO> getRfcs(RfcTO entity, DBSessionTO session) {
		RfcBLImp bl = new RfcBLImp();
		return bl.getByEntity(entity, session);
	}

	public ResultadoWS saveRfc(RfcTO entity, DBSessionTO session) {
		RfcBLImp bl = new RfcBLImp();
		// Here only null and 0 lead to insert; any other id, including a negative one, goes to
		// update.
		if (entity.getIdRFC() != null && entity.getIdRFC() != 0) {
			return bl.update(entity, session);
		}
		return bl.insert(entity, session);
	}

	/**
	 * Builds an entity that carries only the id, which is all the delete call receives.
	 */
	public ResultadoWS deleteRfc(int id, DBSessionTO session) {
		RfcBLImp bl = new RfcBLImp();
		RfcTO entity = new RfcTO();
		entity.setIdRFC(id);
		return bl.delete(entity, session);
	}

	/**
	 * Builds one preselected payroll row per insured employee covering the current month from its
	 * first day to today, then appends a totals row last.
	 */
	public List<CheckNomina> getNominaEmpleados(int idPatron, int idPeriodicidad, DBSessionTO session) {
		AseguradoBLImp bl = new AseguradoBLImp();
		List<ResultadoBusquedaEmpleadoVO> asegurados = bl.getAseguradosByIdPatron(idPatron, idPeriodicidad, session);
		List<CheckNomina> nominas = new ArrayList<>();
		// Both dates come from LocalDate.now() in the system default time zone, so the range
		// always stays within the current month.
		LocalDate fechaInicial = LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
		LocalDate fechaFinal = LocalDate.now();
		// Both dates fall in the same month, so getDays() equals today's day of month minus 1: day
		// 15 gives 14, and day 1 gives 0.
		int dias = Period.between(fechaInicial, fechaFinal).getDays();
		for (ResultadoBusquedaEmpleadoVO asegurado : asegurados) {
			NominaVO item = new NominaVO();
			item.setNomina(new NominaTO());
			item.getNomina().setIdAsegurado(asegurado.getIdAsegurado());
			item.getNomina().setFechaInicialNomina(fechaInicial);
			item.getNomina().setFechaFinalNomina(fechaFinal);
			item.getNomina().setFechaPago(LocalDate.now());
			// Employee rows are built with TRUE as the last constructor argument; the totals row
			// below uses FALSE.
			CheckNomina check = new CheckNomina(asegurado, new BigDecimal(dias), item, Boolean.TRUE);
			check.setSelected(true);
			// For employees flagged for employment subsidy, their subsidy amount is copied into
			// the other-payment data as the subsidy caused.
			if (check.getAsegurado().getIncluyeSubsidioAlEmpleo()) {
				DatosOtroPagoVO otroPago = new DatosOtroPagoVO();
				otroPago.setSubsidioCausado(check.getAsegurado().getSubsidio());
				check.setDatosOtroPago(otroPago);
			}
			nominas.add(check);
		}
		// Totals are computed before the totals row is added, so they cover only employee rows;
		// with no insured employees the list holds just one all-zero totals row, typed as ordinary
		// payroll.
		ResultadoBusquedaEmpleadoVO totales = calculaTotales(nominas);
		totales.setTipoNomina(TipoNomina.ORDINARIA.getClave());
		CheckNomina check = new CheckNomina(totales, BigDecimal.ZERO, new NominaVO(), Boolean.FALSE);
		nominas.add(check);
		return nominas;
	}

	/**
	 * Starts eight BigDecimal accumulators at zero and adds each row's figures; for rows with
	 * perceptions of 1000 and 500 the total is 1500. Net is taken from each row's asegurado, not
	 * from a CheckNomina getter.
	 */
	private ResultadoBusquedaEmpleadoVO calculaTotales(List<CheckNomina> empleados) {
		ResultadoBusquedaEmpleadoVO resultado = new ResultadoBusquedaEmpleadoVO();
		resultado.setTotalDeducciones(BigDecimal.ZERO);
		resultado.setTotalDeduccionesExentas(BigDecimal.ZERO);
		resultado.setTotalDeduccionesGravadas(BigDecimal.ZERO);
		resultado.setTotalPercepciones(BigDecimal.ZERO);
		resultado.setTotalPercepcionesExentas(BigDecimal.ZERO);
		resultado.setTotalPercepcionesGravadas(BigDecimal.ZERO);
		resultado.setTotalOtrosPagos(BigDecimal.ZERO);
		resultado.setNeto(BigDecimal.ZERO);
		for (CheckNomina empleado : empleados) {
			resultado.setTotalPercepciones(resultado.getTotalPercepciones().add(empleado.getTotalPercepciones()));
			resultado.setTotalPercepcionesGravadas(
					resultado.getTotalPercepcionesGravadas().add(empleado.getTotalPercepcionesGravadas()));
			resultado.setTotalPercepcionesExentas(
					resultado.getTotalPercepcionesExentas().add(empleado.getTotalPercepcionesExentas()));
			resultado.setTotalDeducciones(resultado.getTotalDeducciones().add(empleado.getTotalDeducciones()));
			resultado.setTotalDeduccionesGravadas(
					resultado.getTotalDeduccionesGravadas().add(empleado.getTotalDeduccionesGravadas()));
			resultado.setTotalDeduccionesExentas(
					resultado.getTotalDeduccionesExentas().add(empleado.getTotalDeduccionesExentas()));
			resultado.setTotalOtrosPagos(resultado.getTotalOtrosPagos().add(empleado.getTotalOtrosPagos()));
			// A null figure on any row would make add() throw, so every row must carry all eight
			// amounts.
			resultado.setNeto(resultado.getNeto().add(empleado.getAsegurado().getNeto()));
		}
		return resultado;
	}

	/**
	 * The file name is resolved inside the temporary storage repository for the session before the
	 * helper imports it.
	 */
	public ImportacionResumen importarEmpleados(String archivo, DBSessionTO session) {
		ImportacionEmpleadosHelper helper = new ImportacionEmpleadosHelper();
		return helper.importar(new StorageRequest(session, Repository.TMP).setFileName(archivo), session);
	}

	public ResultadoWS getTemplateImportacionEmpleados(String template, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		new StorageRequest(session, Repository.TMP).setSubFolder("tmp");
		// The map keys are the names the empleados XLS template receives its catalog lists under.
		Map<String, Object> params = new HashMap<>();
		// percepcion
		ConceptoPercepcionTO filtroP = new ConceptoPercepcionTO();
		// Id 0 with an empty description is the filter passed to get the perception list for the
		// sheet; deductions and other payments below use the same pattern.
		filtroP.setIdTipoPercepcion(0);
		filtroP.setDescripcion("");
		params.put("percepciones", searchPercepciones(filtroP, session));
		// deduccion
		ConceptoDeduccionTO filtroD = new ConceptoDeduccionTO();
		filtroD.setIdTipoDeduccion(0);
		filtroD.setDescripcion("");
		params.put("deducciones", searchDeducciones(filtroD, session));
		// otro pago
		ConceptoOtroPagoTO filtroOP = new ConceptoOtroPagoTO();
		// Unlike the perception and deduction filters, this one sets the concept id to 0 rather
		// than a type id.
		filtroOP.setIdConceptoOtroPago(0);
		filtroOP.setDescripcion("");
		params.put("otrosPagos", searchOtrosPagos(filtroOP, session));
		params.put("jornadas", getJornadas(new TipoJornadaTO(), session));
		TipoContratoTO filtroC = new TipoContratoTO();
		filtroC.setIdContrato(0);
		filtroC.setNombre("");
		params.put("tiposContratos", getContratos(filtroC, session));
		params.put("periodicidades", getPeriodicidades(new PeriodicidadTO(), session));
		RiesgoPuestoTO findR = new RiesgoPuestoTO();
		findR.setIdRiesgo(0);
		findR.setClave("");
		params.put("riesgos", getRiesgos(findR, session));
		params.put("regimenes", getRegimenesEmpleado(new RegimenEmpleadoTO(), session));
		// Fixed codes for the three concept kinds: 001 perception, 002 deduction, 003 other
		// payment.
		params.put("tiposConcepto",
				Arrays.asList(new Tupla("001", "Percepción"), new Tupla("002", "Deducción"), new Tupla("003", "Otro Pago")));
		FReporte reporte = new FReporte();
		// The output goes to the temporary repository with a name pattern containing %d, and the
		// layout comes from the empleados import template.
		reporte.setParams(params)
				.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("importa_empleados%d.xls"))
				.setTemplateXls(XlsImportaciones.EMPLEADOS.getTemplate());
		try {
			StorageRequest st = XlsExporter2.export(reporte);
			// On success the result has code 1 and carries the file-system path of the exported
			// file.
			resultado = new ResultadoWS(1, 0, st.getPathForFileSystem());
		} catch (ExportException e) {
			// An export failure does not propagate: the result gets code 0 and the exception
			// message instead of a path.
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
		return resultado;
	}

	/**
	 * Método para enviar a pedir el identificador del comprobante
	 * @param uuid: es el CFDI que se pedira el identificador del comprobante
	 * @param session: contiene los datos de la sesión (Empresa a la que pertenece el usuario)
	 */
	public ResultadoWS validarIdentificador(String uuid, DBSessionTO session){
		// Delegates the identifier request for the given UUID to the identifier BL, scoped by the
		// session's company.
		IdentificadorBLImp bl = new IdentificadorBLImp();
		return bl.validarIdentificador(uuid, session);
	}

}
