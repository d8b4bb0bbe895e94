/*
 * Implements INominaService for in-process use. The methods that are wired through pass their
 * arguments to the one NominaService held in a field and add the database session from
 * SessionHelper as the last argument. The session is looked up again on each call and never kept,
 * so the field is the class's only state. Lists, filters and ResultadoWS outcomes come back just
 * as NominaService returned them. Nothing here maps results or catches errors.
 */
package com.obvivia.facturable.local.services;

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
import com.obvivia.facturable.fservices.NominaService;
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.domain.nomina.CheckNomina;
import com.obvivia.facturable.fservices.domain.nomina.NominaCatalogo;
import com.obvivia.facturable.fservices.domain.nomina.RfcData;
import com.obvivia.facturable.fx.utils.SessionHelper;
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

public class LocalNominaService implements INominaService {
    /**
     * One NominaService is built with this adapter and reused by every forwarding method. Being
     * final, it cannot be replaced after construction. The session is not stored here; each call
     * passes the current one.
     */
    private final NominaService service = new NominaService();


    /**
     * This catalogue read takes no criteria. Only the current session is passed, so the list
     * depends entirely on what NominaService reads through that session.
     */
    @Override
    public List<TipoPercepcionTO> getTipoPercepciones() {
        return service.getTipoPercepciones(SessionHelper.getDbSession());
    }

    /**
     * The filtro goes through unchanged as the search criteria. NominaService decides which of its
     * fields narrow the result and what a null filtro does.
     */
    @Override
    public List<ConceptoPercepcionTO> searchPercepciones(ConceptoPercepcionTO filtro) {
        return service.searchPercepciones(filtro, SessionHelper.getDbSession());
    }

    /**
     * The ResultadoWS from NominaService is returned as-is and nothing here inspects it. Callers
     * must read success or failure from it themselves.
     */
    @Override
    public ResultadoWS savePercepcion(ConceptoPercepcionTO concepto) {
        return service.savePercepcion(concepto, SessionHelper.getDbSession());
    }

    /**
     * Deletion takes the whole ConceptoPercepcionTO rather than an id. Any identifying fields that
     * NominaService reads must therefore already be set on the object.
     */
    @Override
    public ResultadoWS deletePercepcion(ConceptoPercepcionTO concepto) {
        return service.deletePercepcion(concepto, SessionHelper.getDbSession());
    }

    /**
     * This follows the same pattern as getTipoPercepciones, but reads deducción types. Only the
     * session is supplied.
     */
    @Override
    public List<TipoDeduccionTO> getTipoDeducciones() {
        return service.getTipoDeducciones(SessionHelper.getDbSession());
    }

    /**
     * The ConceptoDeduccionTO acts both as the search criteria and as the type of each row
     * returned.
     */
    @Override
    public List<ConceptoDeduccionTO> searchDeducciones(ConceptoDeduccionTO filtro) {
        return service.searchDeducciones(filtro, SessionHelper.getDbSession());
    }

    /**
     * The save outcome passes straight through in the ResultadoWS. Whether the concept is inserted
     * or updated is decided downstream.
     */
    @Override
    public ResultadoWS saveDeduccion(ConceptoDeduccionTO concepto) {
        return service.saveDeduccion(concepto, SessionHelper.getDbSession());
    }

    /**
     * Like the other delete methods, this receives the full concept object and forwards it
     * untouched with the session.
     */
    @Override
    public ResultadoWS deleteDeduccion(ConceptoDeduccionTO concepto) {
        return service.deleteDeduccion(concepto, SessionHelper.getDbSession());
    }

    /**
     * This reads the otro pago types with the current session. It mirrors the percepción and
     * deducción type reads above.
     */
    @Override
    public List<TipoOtroPagoTO> getTipoOtrosPagos() {
        return service.getTipoOtrosPagos(SessionHelper.getDbSession());
    }

    /**
     * The filter and the result share the ConceptoOtroPagoTO type. Matching rules belong to
     * NominaService.
     */
    @Override
    public List<ConceptoOtroPagoTO> searchOtrosPagos(ConceptoOtroPagoTO filtro) {
        return service.searchOtrosPagos(filtro, SessionHelper.getDbSession());
    }

    /**
     * A single ConceptoOtroPagoTO is saved per call, and the ResultadoWS is handed back without
     * change.
     */
    @Override
    public ResultadoWS saveOtroPago(ConceptoOtroPagoTO concepto) {
        return service.saveOtroPago(concepto, SessionHelper.getDbSession());
    }

    /**
     * The plural name comes from INominaService, which this method overrides. It still takes one
     * ConceptoOtroPagoTO, like the other deletes.
     */
    @Override
    public ResultadoWS deleteOtrosPagos(ConceptoOtroPagoTO concepto) {
        return service.deleteOtrosPagos(concepto, SessionHelper.getDbSession());
    }


    public ResultadoWS saveAsegurado(EmpleadoAseguradoVO empleadoAseguradoVO) {
        return null;
    }

    public EmpleadoAseguradoVO getAsegurado(Integer idAsegurado) {
        return null;
    }

    public PatronTO getPatronEmpresa(int idPatron) {
        return null;
    }

    public List<PatronTO> getPatrones() {
        return null;
    }

    public List<ResultadoBusquedaEmpleadoVO> getAseguradosByIdPatron(Integer idPatron, Integer idPeriodo) {
        return null;
    }

    public List<PercepcionTO> getPercepcionesByIdEmpleado(Integer idEmpleado, Integer idPeriodo) {
        return null;
    }

    public List<DeduccionTO> getDeduccionesByIdEmpleado(Integer idEmpleado, Integer idPeriodo) {
        return null;
    }

    public List<OtroPagoTO> getOtrosPagosByIdEmpleado(Integer idEmpleado, Integer idPeriodo) {
        return null;
    }

    public ResultadoWS savePercepcionesByIdEmpleado(Integer idEmpleado, Integer idPeriodo, List<PercepcionTO> percepciones) {
        return null;
    }

    public ResultadoWS saveDeduccionesByIdEmpleado(Integer idEmpleado, Integer idPeriodo, List<DeduccionTO> deducciones) {
        return null;
    }

    public ResultadoWS saveOtrosPagosByIdEmpleado(Integer idEmpleado, Integer idPeriodo, List<OtroPagoTO> otrosPagos) {
        return null;
    }

    /**
     * The DepartamentoTO serves as the search criteria for the department search and is sent
     * together with the current session.
     */
    public List<DepartamentoTO> searchDepartamentos(DepartamentoTO departamentoTO){
        return service.searchDepartamentos(departamentoTO,SessionHelper.getDbSession());
    }

    /**
     * The department save forwards the TO as-is. Its outcome arrives only through the returned
     * ResultadoWS.
     */
    public ResultadoWS saveDepartamento(DepartamentoTO departamentoTO){
        return service.saveDepartamento(departamentoTO,SessionHelper.getDbSession());
    }

    /**
     * Delete receives the whole DepartamentoTO, not just an id, and hands it on unchanged.
     */
    public ResultadoWS deleteDepartamento(DepartamentoTO departamentoTO){
        return service.deleteDepartamento(departamentoTO,SessionHelper.getDbSession());
    }

    /**
     * Work-centre search works the same way as the department search: the CentroTrabajoTO is the
     * criteria and the session is appended.
     */
    public List<CentroTrabajoTO> searchCentroTrabajo(CentroTrabajoTO centroTrabajoTO){
        return service.searchCentroTrabajo(centroTrabajoTO,SessionHelper.getDbSession());
    }

    /**
     * The save result is returned directly from NominaService and is not checked here.
     */
    public ResultadoWS saveCentroTrabajo(CentroTrabajoTO centroTrabajoTO){
        return service.saveCentroTrabajo(centroTrabajoTO,SessionHelper.getDbSession());
    }

    /**
     * The whole CentroTrabajoTO is forwarded for deletion. Any fields NominaService needs to
     * identify the record must be filled in.
     */
    public ResultadoWS deleteCentroTrabajo(CentroTrabajoTO centroTrabajoTO){
        return service.deleteCentroTrabajo(centroTrabajoTO,SessionHelper.getDbSession());
    }

    public List<TipoIncapacidadTO> getTiposIncapacidad(TipoIncapacidadTO tipoIncapacidadTO) {
        return null;
    }

    public List<TipoHorasExtraTO> getTiposHorasExtra(TipoHorasExtraTO tipoHorasExtraTO) {
        return null;
    }

    public List<RegimenEmpleadoTO> getRegimenesEmpleado(RegimenEmpleadoTO regimenEmpleadoTO) {
        return null;
    }


    /**
     * The FiltroReporteNomina is forwarded untouched. The same filter type is also accepted by
     * getReporteNominaExcel, generaReporteLector, generaExcelReporteLector and
     * getDesgloseConceptosReporteNomina.
     */
    @Override
    public List<ResultadoReporteNominaVO> getReporteNomina(FiltroReporteNomina filtroReporteNomina) {
        return service.getReporteNomina(filtroReporteNomina,SessionHelper.getDbSession());
    }

    public List<RiesgoPuestoTO> getRiesgos(RiesgoPuestoTO riesgoPuestoTO) {
        return null;
    }

    public List<TipoJornadaTO> getJornadas(TipoJornadaTO tipoJornadaTO) {
        return null;
    }

    /**
     * The PeriodicidadTO argument is the query criteria, passed to NominaService with the session.
     */
    @Override
    public List<PeriodicidadTO> getPeriodicidades(PeriodicidadTO periodicidadTO) {
        return service.getPeriodicidades(periodicidadTO, SessionHelper.getDbSession());
    }

    public List<TipoContratoTO> getContratos(TipoContratoTO tipoContratoTO) {
        return null;
    }

    public EmpleadoTO getEmpleado(Integer idEmpleado) {
        return null;
    }

    /**
     * The EmpleadoTO is only the criteria argument. The rows returned are
     * ResultadoBusquedaEmpleadoVO, not EmpleadoTO.
     */
    @Override
    public List<ResultadoBusquedaEmpleadoVO> searchEmpleados(EmpleadoTO empleadoTO) {
        return service.searchEmpleados(empleadoTO, SessionHelper.getDbSession());
    }

    public ResultadoWS saveEmpleado(EmpleadoTO empleadoTO) {
        return null;
    }

    public ResultadoWS deleteEmpleado(EmpleadoTO empleadoTO) {
        return null;
    }

    public EmpresaNominaVO getEmpresaNomina() {
        return null;
    }

    public TotalVO getTotalesPercepcionesEmpleadoByTipoNomina(Integer idEmpleado, Integer idPatron, Integer idPeriodo, String tipoNomina) {
        return null;
    }

    public ResultadoValidarNominaVO validaNomina12(List<ComprobanteNominaCapturaVO> nominas) {
        return null;
    }


    public List<CheckNomina> getNominaEmpleados(int idPatron, int idPeriodo) {
        return null;
    }

    public List<PerdedSATTO> getPerdedSATPorTipoAfectacion(int tipoAfectacion) {
        return null;
    }

    public List<PerdedSATTO> getPerdedList() {
        return null;
    }

    public List<ConfiguracionConceptoTO> getConfiguracionesConceptoDesdeParametroConfiguracion() {
        return null;
    }

    public List<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO configuracionPatronTO) {
        return null;
    }

    public ConceptoNOMTO getConceptoNominaById(Integer idConcepto) {
        return null;
    }

    public List<ConceptoVO> getConceptoNominaByEntity(ConceptoNOMTO conceptoNOMTO) {
        return null;
    }

    public ResultadoWS saveConceptoNomina(ConceptoVO conceptoVO) {
        return null;
    }

    public ResultadoWS deleteConceptoNomina(ConceptoVO conceptoVO) {
        return null;
    }

    public RfcTO getRfc(Integer idRfc) {
        return null;
    }

    public List<RfcTO> getRfcs(RfcTO rfcTO) {
        return null;
    }

    public ResultadoWS saveRfc(RfcTO rfcTO) {
        return null;
    }

    public ResultadoWS deleteRfc(int idRfc) {
        return null;
    }

    public NominaCatTO getNominaCatalogoById(Integer idNominaCatalogo) {
        return null;
    }

    public List<NominaCatTO> getNominaCatalogoByEntity(NominaCatTO nominaCatTO) {
        return null;
    }

    public ResultadoWS insertNominaCatalogo(NominaCatalogo nominaCatalogo) {
        return null;
    }

    public ResultadoWS updateNominaCatalogo(NominaCatTO nominaCatTO) {
        return null;
    }

    public ResultadoWS deleteNominaCatalogo(NominaCatTO nominaCatTO) {
        return null;
    }

    /**
     * The PeriodoTO goes through as the criteria. Compare getPeriodosByNomina, which takes the
     * same type but returns ResultadoPeriodoVO rows.
     */
    @Override
    public List<PeriodoTO> getPeriodos(PeriodoTO periodoTO){
        return service.getPeriodos(periodoTO,SessionHelper.getDbSession());
    }

    public ResultadoGenerarNominaVO generaNomina(List<ComprobanteNominaCapturaVO> nominas) {
        return null;
    }

    public ResultadoWS generaPDFsNomina(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Boolean conPdfs) {
        return null;
    }

    public ResultadoWS generaZIPNomina(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return null;
    }

    public ResultadoWS enviarNominas(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return null;
    }

    /**
     * This takes a whole PolizaTO rather than a bare id and returns póliza search rows produced by
     * NominaService.
     */
    public List<ResultadoBusquedaPolizaContableVO> getPolizasNominaById(PolizaTO polizaTO){
        return service.getPolizasNominaById(polizaTO,SessionHelper.getDbSession());
    }

    /**
     * The comprobante filter and the póliza id are passed in the order received, followed by the
     * session.
     */
    public ResultadoWS regenerarPolizaNominaEmitida(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Integer idPoliza){
        return service.regenerarPolizaNominaEmitida(filtroBusquedaComprobanteVO,idPoliza,SessionHelper.getDbSession());
    }

    /**
     * The argument pattern matches regenerarPolizaNominaEmitida, but the call goes to the pago
     * variant in NominaService.
     */
    public ResultadoWS regenerarPolizaNominaPago(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Integer idPoliza){
        return service.regenerarPolizaNominaPago(filtroBusquedaComprobanteVO,idPoliza,SessionHelper.getDbSession());
    }

    /**
     * Both póliza ids are forwarded positionally, first idPolza and then idPolizaEgreso, so
     * swapping them at the call site would swap them downstream too.
     */
    public ResultadoWS regenerarPolizaNominaGeneral(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Integer idPolza, Integer idPolizaEgreso) {
        return service.regenerarPolizaNominaGeneral(filtroBusquedaComprobanteVO,idPolza,idPolizaEgreso,SessionHelper.getDbSession());
    }

    /**
     * The RegimenPatronTO is used as criteria. The list comes straight from NominaService.
     */
    public List<RegimenPatronTO> getRegimenesPatron(RegimenPatronTO regimenPatronTO){
        return service.getRegimenesPatron(regimenPatronTO, SessionHelper.getDbSession());
    }

    /**
     * The Excel is produced downstream, and the result comes back wrapped in a ResultadoWS rather
     * than as a file or byte array.
     */
    public ResultadoWS generaExcelReporteLector(FiltroReporteNomina filtroReporteNomina){
        return service.generaExcelReporteLector(filtroReporteNomina,SessionHelper.getDbSession());
    }

    /**
     * The return value has the same FiltroReporteNomina type as the argument. Whatever
     * NominaService returns is passed back unchanged.
     */
    @Override
    public FiltroReporteNomina getDesgloseConceptosReporteNomina(FiltroReporteNomina filtroReporteNomina){
        return service.getDesgloseConceptosReporteNomina(filtroReporteNomina,SessionHelper.getDbSession());
    }

    /**
     * This returns report rows of the same ResultadoReporteNominaVO type as getReporteNomina, but
     * from the lector generator.
     */
    public List<ResultadoReporteNominaVO> generaReporteLector(FiltroReporteNomina filtroReporteNomina){
        return service.generaReporteLector(filtroReporteNomina,SessionHelper.getDbSession());
    }

    /**
     * This is the Excel counterpart of getReporteNomina. It takes the same filter and reports its
     * outcome through a ResultadoWS.
     */
    @Override
    public ResultadoWS getReporteNominaExcel(FiltroReporteNomina filtroReporteNomina) {
        return service.getReporteNominaExcel(filtroReporteNomina,SessionHelper.getDbSession());
    }

    /**
     * The comprobante filter is forwarded as-is, and nómina search rows are returned.
     */
    public List<ResultadoBusquedaNominaVO> getNominasByFiltro(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO){
        return service.getNominasByFiltro(filtroBusquedaComprobanteVO,SessionHelper.getDbSession());
    }

    /**
     * The Excel generation outcome comes back as the ResultadoWS from NominaService.
     */
    public ResultadoWS generaExcelNominaByPeriodo(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO){
        return service.generaExcelNominaByPeriodo(filtroBusquedaComprobanteVO,SessionHelper.getDbSession());
    }

    /**
     * Unlike the export above, this export takes a PeriodoTO, not a comprobante filter.
     */
    public ResultadoWS generaExcelTotalesNomina(PeriodoTO periodoTO){
        return service.generaExcelTotalesNomina(periodoTO,SessionHelper.getDbSession());
    }

    /**
     * This accepts the same captured-nómina list type as generaNomina and returns the same
     * ResultadoGenerarNominaVO type. The work is done by NominaService.generaVistaPrevia.
     */
    public ResultadoGenerarNominaVO generaVistaPrevia(List<ComprobanteNominaCapturaVO> nominas) {
        return service.generaVistaPrevia(nominas,SessionHelper.getDbSession());
    }

    /**
     * The PeriodoTO is the criteria. Results are ResultadoPeriodoVO rows rather than PeriodoTO.
     */
    public List<ResultadoPeriodoVO> getPeriodosByNomina(PeriodoTO periodoTO){
        return service.getPeriodosByNomina(periodoTO, SessionHelper.getDbSession());
    }

    /**
     * The LogNominaTO acts as the filter, and the rows returned are of that same type.
     */
    public List<LogNominaTO> getLogNomina(LogNominaTO logNominaTO){
        return service.getLogNomina(logNominaTO, SessionHelper.getDbSession());
    }

    /**
     * The whole list of periods goes to NominaService in one call, and one ResultadoWS summarizes
     * the outcome.
     */
    public ResultadoWS insertPeriodos(List<PeriodoTO> periodos) {
        return service.insertPeriodos(periodos,SessionHelper.getDbSession());
    }

    /**
     * This is the only forwarding method in this class that passes no database session. The
     * RfcData alone is handed to NominaService, which returns the RFC as a String.
     */
    public String generarRFC(RfcData rfcData) {
        return service.generarRFC(rfcData);
    }

}
