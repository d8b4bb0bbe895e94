/*
 * Declares the payroll service contract that callers reach only through these signatures. It
 * covers lookups of perception, deduction and other-payment types and their concepts, departments,
 * work centers, employees, insured records, employers, periods and tax IDs, plus reports, Excel,
 * PDF and ZIP output and regeneration of accounting entries. Lookups return lists or single
 * transfer objects, while saves, deletes and file generation mostly return a ResultadoWS. Three
 * methods take the same List<ComprobanteNominaCapturaVO>: generaVistaPrevia, generaNomina and
 * validaNomina12.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteNominaCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoGenerarNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoValidarNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.nomina.ResultadoBusquedaNominaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.FiltroReporteNomina;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.empresa.vo.EmpresaNominaVO;
import com.obvivia.facturable.fservices.domain.nomina.CheckNomina;
import com.obvivia.facturable.fservices.domain.nomina.NominaCatalogo;
import com.obvivia.facturable.fservices.domain.nomina.RfcData;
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
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.nomina.vo.ResultadoPeriodoVO;
import com.obvivia.facturable.nomina.vo.TotalVO;
import com.obvivia.facturable.nomina.vo.front.ConceptoVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * No method declares a throws clause, so an implementation cannot raise checked exceptions through
 * this interface, and failures of write operations have to travel inside the returned ResultadoWS
 * or as unchecked exceptions.
 */
public interface INominaService {

	/**
	 * Takes no argument, so the caller cannot narrow the returned list of types; the same holds
	 * for getTipoDeducciones and getTipoOtrosPagos below.
	 */
	List<TipoPercepcionTO> getTipoPercepciones();

	/**
	 * The argument has the same type as the list elements, so one ConceptoPercepcionTO class
	 * carries both the search values and each match; deducciones, otros pagos, departamentos and
	 * centros de trabajo below follow the same pattern.
	 */
	List<ConceptoPercepcionTO> searchPercepciones(ConceptoPercepcionTO percepcion);

	ResultadoWS savePercepcion(ConceptoPercepcionTO percepcion);

	/**
	 * Delete receives the whole transfer object rather than a bare id, matching the save signature
	 * above it.
	 */
	ResultadoWS deletePercepcion(ConceptoPercepcionTO percepcion);

	List<TipoDeduccionTO> getTipoDeducciones();

	List<ConceptoDeduccionTO> searchDeducciones(ConceptoDeduccionTO deduccion);

	ResultadoWS saveDeduccion(ConceptoDeduccionTO deduccion);

	ResultadoWS deleteDeduccion(ConceptoDeduccionTO deduccion);

	List<TipoOtroPagoTO> getTipoOtrosPagos();

	List<ConceptoOtroPagoTO> searchOtrosPagos(ConceptoOtroPagoTO otroPago);

	ResultadoWS saveOtroPago(ConceptoOtroPagoTO otroPago);

	ResultadoWS deleteOtrosPagos(ConceptoOtroPagoTO otroPago);

	List<DepartamentoTO> searchDepartamentos(DepartamentoTO departamento);

	ResultadoWS saveDepartamento(DepartamentoTO departamento);

	ResultadoWS deleteDepartamento(DepartamentoTO departamento);

	List<CentroTrabajoTO> searchCentroTrabajo(CentroTrabajoTO centroTrabajo);

	ResultadoWS saveCentroTrabajo(CentroTrabajoTO centroTrabajo);

	ResultadoWS deleteCentroTrabajo(CentroTrabajoTO centroTrabajo);
	
	/**
	 * Takes a PolizaTO instead of an id and returns a list, so one lookup can yield several result
	 * rows.
	 */
	List<ResultadoBusquedaPolizaContableVO> getPolizasNominaById(PolizaTO poliza);
	
	/**
	 * The three regeneration methods share the FiltroBusquedaComprobanteVO filter and an Integer
	 * tipoNomina; only the general variant adds idTipoCuentaContable before tipoNomina, and since
	 * both are Integer, swapping them compiles without error.
	 */
	ResultadoWS regenerarPolizaNominaEmitida(FiltroBusquedaComprobanteVO filtro, Integer tipoNomina);

	ResultadoWS regenerarPolizaNominaPago(FiltroBusquedaComprobanteVO filtro, Integer tipoNomina);
	
	ResultadoWS regenerarPolizaNominaGeneral(FiltroBusquedaComprobanteVO filtro, Integer idTipoCuentaContable, Integer tipoNomina);

	/**
	 * The Excel variant returns a ResultadoWS while generaReporteLector returns the
	 * ResultadoReporteNominaVO rows themselves; getReporteNomina and getReporteNominaExcel split
	 * the same way.
	 */
	ResultadoWS generaExcelReporteLector(FiltroReporteNomina filtro);
	
	List<ResultadoReporteNominaVO> generaReporteLector(FiltroReporteNomina filtro);

	List<ResultadoReporteNominaVO> getReporteNomina(FiltroReporteNomina filtro);

	ResultadoWS getReporteNominaExcel(FiltroReporteNomina filtro);
	
	/**
	 * Returns the same FiltroReporteNomina type it receives, so its result can be passed straight
	 * into the report methods above.
	 */
	FiltroReporteNomina getDesgloseConceptosReporteNomina(FiltroReporteNomina filtro);
	
	ResultadoWS generaExcelNominaByPeriodo(FiltroBusquedaComprobanteVO filtro);

	/**
	 * Unlike generaExcelNominaByPeriodo, which takes the comprobante filter, this takes a
	 * PeriodoTO.
	 */
	ResultadoWS generaExcelTotalesNomina(PeriodoTO periodo);

	/**
	 * Has exactly the same signature as generaNomina, so a call to the wrong one of the two still
	 * compiles.
	 */
	ResultadoGenerarNominaVO generaVistaPrevia(List<ComprobanteNominaCapturaVO> comprobantesNomina);

	List<ResultadoPeriodoVO> getPeriodosByNomina(PeriodoTO filtro);

	List<LogNominaTO> getLogNomina(LogNominaTO filtro);

	/**
	 * Takes a whole list of periods and returns one ResultadoWS for the batch.
	 */
	ResultadoWS insertPeriodos(List<PeriodoTO> periodos);
	
	List<PeriodoTO> getPeriodos(PeriodoTO filtro);

	/**
	 * Returns a plain String, not the ResultadoWS wrapper used by the write methods.
	 */
	String generarRFC(RfcData rfcData);

	List<RegimenPatronTO> getRegimenesPatron(RegimenPatronTO regimenPatron);

	List<ResultadoBusquedaNominaVO> getNominasByFiltro(FiltroBusquedaComprobanteVO filtro);

	/**
	 * idPatron comes before ejercicio; both are Integer, so the compiler does not catch swapped
	 * arguments.
	 */
	List<ResultadoBusquedaEmpleadoVO> getAseguradosByIdPatron(Integer idPatron, Integer ejercicio);

	/**
	 * In the six ByIdEmpleado methods here and below, idAsegurado precedes idEmpleado, and both
	 * are Integer, so argument order is not checked at compile time.
	 */
	List<PercepcionTO> getPercepcionesByIdEmpleado(Integer idAsegurado, Integer idEmpleado);

	List<DeduccionTO> getDeduccionesByIdEmpleado(Integer idAsegurado, Integer idEmpleado);

	List<OtroPagoTO> getOtrosPagosByIdEmpleado(Integer idAsegurado, Integer idEmpleado);

	ResultadoWS savePercepcionesByIdEmpleado(Integer idAsegurado, Integer idEmpleado, List<PercepcionTO> percepciones);

	ResultadoWS saveDeduccionesByIdEmpleado(Integer idAsegurado, Integer idEmpleado, List<DeduccionTO> deducciones);

	ResultadoWS saveOtrosPagosByIdEmpleado(Integer idAsegurado, Integer idEmpleado, List<OtroPagoTO> otrosPagos);

	List<TipoIncapacidadTO> getTiposIncapacidad(TipoIncapacidadTO tipoIncapacidad);

	List<TipoHorasExtraTO> getTiposHorasExtra(TipoHorasExtraTO tipoHorasExtra);

	List<RegimenEmpleadoTO> getRegimenesEmpleado(RegimenEmpleadoTO regimenEmpleado);

	List<RiesgoPuestoTO> getRiesgos(RiesgoPuestoTO riesgoPuesto);

	List<TipoJornadaTO> getJornadas(TipoJornadaTO jornada);

	List<PeriodicidadTO> getPeriodicidades(PeriodicidadTO periodicidad);

	List<TipoContratoTO> getContratos(TipoContratoTO tipoContrato);

	EmpleadoTO getEmpleado(Integer idEmpleado);

	List<ResultadoBusquedaEmpleadoVO> searchEmpleados(EmpleadoTO filtro);

	ResultadoWS saveEmpleado(EmpleadoTO empleado);

	ResultadoWS deleteEmpleado(EmpleadoTO empleado);

	/**
	 * Takes a primitive int, unlike getEmpleado and getAsegurado, so a null id cannot be passed.
	 */
	PatronTO getPatronEmpresa(int idEmpresa);

	List<PatronTO> getPatrones();

	EmpleadoAseguradoVO getAsegurado(Integer idAsegurado);

	ResultadoWS saveAsegurado(EmpleadoAseguradoVO asegurado);

	/**
	 * Same input list type as validaNomina12 and generaVistaPrevia, so one captured list can be
	 * fed to all three.
	 */
	ResultadoGenerarNominaVO generaNomina(List<ComprobanteNominaCapturaVO> comprobantesNomina);
	
	ResultadoWS generaPDFsNomina(FiltroBusquedaComprobanteVO filtro, Boolean incluyeDetallesRClto);
	
	ResultadoWS generaZIPNomina(FiltroBusquedaComprobanteVO filtro);

	ResultadoWS enviarNominas(FiltroBusquedaComprobanteVO filtro);

	NominaCatTO getNominaCatalogoById(Integer idCatalogo);

	List<NominaCatTO> getNominaCatalogoByEntity(NominaCatTO filtro);

	/**
	 * Insert takes the domain NominaCatalogo, while lookup, update and delete use NominaCatTO, so
	 * a caller has to hold or convert between two types.
	 */
	ResultadoWS insertNominaCatalogo(NominaCatalogo nominaCatalogo);

	ResultadoWS updateNominaCatalogo(NominaCatTO nominaCatalogo);

	ResultadoWS deleteNominaCatalogo(NominaCatTO nominaCatalogo);

	/**
	 * Lookup by id returns ConceptoNOMTO, but search, save and delete work with ConceptoVO.
	 */
	ConceptoNOMTO getConceptoNominaById(Integer idConcepto);

	List<ConceptoVO> getConceptoNominaByEntity(ConceptoNOMTO filtro);

	ResultadoWS saveConceptoNomina(ConceptoVO conceptoVo);

	ResultadoWS deleteConceptoNomina(ConceptoVO conceptoVo);

	List<PerdedSATTO> getPerdedSATPorTipoAfectacion(int tipoAfectacion);
	
	List<PerdedSATTO> getPerdedList();
	
	List<ConfiguracionConceptoTO> getConfiguracionesConceptoDesdeParametroConfiguracion();

	List<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO configuracion);

	EmpresaNominaVO getEmpresaNomina();

	/**
	 * Three Integer ids precede the String, so idAsegurado, idPatron and idTipoNomina can be
	 * swapped without a compile error.
	 */
	TotalVO getTotalesPercepcionesEmpleadoByTipoNomina(Integer idAsegurado, Integer idPatron, Integer idTipoNomina, String tipoOtroPago);

	ResultadoValidarNominaVO validaNomina12(List<ComprobanteNominaCapturaVO> comprobantesNomina);

	List<CheckNomina> getNominaEmpleados(int idEmpresa, int idctr);

	/**
	 * getRfc takes an Integer company id and deleteRfc a primitive int id, while saveRfc takes the
	 * whole RfcTO.
	 */
	RfcTO getRfc(Integer idEmpresa);

	List<RfcTO> getRfcs(RfcTO filtro);

	ResultadoWS saveRfc(RfcTO to);

	ResultadoWS deleteRfc(int id);
}
