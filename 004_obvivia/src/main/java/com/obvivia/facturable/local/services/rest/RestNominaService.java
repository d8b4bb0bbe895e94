/*
 * Client side of the payroll (nomina) service contract, turning calls into HTTP requests against a
 * server rooted at the inherited baseUrl plus "/nomina/". The constructor builds that root once,
 * and each method that reaches the server appends a resource path to it and passes the request to
 * an inherited helper. getList serves plain catalog reads, postList serves filtered searches and
 * reports, post serves saves and single-object reports, and delete serves removals. Percepciones,
 * deducciones and otros pagos share one four-call shape, and departamentos and centros de trabajo
 * share a three-call one. The only state is the final url string, so one instance can be shared
 * between callers.
 */
package com.obvivia.facturable.local.services.rest;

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
import com.obvivia.facturable.fservices.api.INominaService;
import com.obvivia.facturable.fservices.domain.nomina.CheckNomina;
import com.obvivia.facturable.fservices.domain.nomina.NominaCatalogo;
import com.obvivia.facturable.fservices.domain.nomina.RfcData;
import com.obvivia.facturable.fx.rest.AbstractRestService;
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

import org.springframework.core.ParameterizedTypeReference;

/**
 * Inherits the request helpers and baseUrl from AbstractRestService and fulfils INominaService, so
 * callers coded against the interface need no change to talk to the remote server.
 */
public class RestNominaService extends AbstractRestService implements INominaService {
    /**
     * Root for every request in this class, always ending in a slash, so each method appends a
     * relative path with no leading slash, e.g. "{baseUrl}/nomina/" + "percepciones" gives
     * "{baseUrl}/nomina/percepciones".
     */
    private final String url;

    public RestNominaService() {
        super();
        // Reads baseUrl only after super() has run, so it sees whatever value the superclass
        // constructor established. If baseUrl already ends with a slash, the result holds a double
        // slash before "nomina".
        url = String.format("%s/nomina/", baseUrl);
    }

    @Override
    public List<TipoPercepcionTO> getTipoPercepciones() {
        // Plain GET with no parameters. The anonymous ParameterizedTypeReference subclass keeps
        // the full List<TipoPercepcionTO> type past erasure, so the helper can deserialize the
        // body into typed elements rather than generic maps.
        return getList(url + "tipo-percepciones", new ParameterizedTypeReference<List<TipoPercepcionTO>>() {
        });
    }

    @Override
    public List<ConceptoPercepcionTO> searchPercepciones(ConceptoPercepcionTO filtro) {
        // Searches use POST so the whole filter object can travel as the request body; the
        // server's matches come back as a typed list.
        return postList(url + "percepciones/search", filtro, new ParameterizedTypeReference<List<ConceptoPercepcionTO>>() {
        });
    }

    @Override
    public ResultadoWS savePercepcion(ConceptoPercepcionTO concepto) {
        // One endpoint serves saving, and the outcome comes back in a ResultadoWS instead of being
        // thrown, so callers must inspect that result to learn whether the save succeeded.
        return post(url + "percepciones", concepto, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deletePercepcion(ConceptoPercepcionTO concepto) {
        // Uses HTTP DELETE on the same path as the save but still sends the concept as a body, so
        // the server identifies the record from the payload rather than from an id in the URL.
        return delete(url + "percepciones", concepto, ResultadoWS.class);
    }

    @Override
    public List<TipoDeduccionTO> getTipoDeducciones() {
        // Same GET-catalog pattern as the percepcion types, against the deduccion types resource.
        return getList(url + "tipo-deducciones", new ParameterizedTypeReference<List<TipoDeduccionTO>>() {
        });
    }

    @Override
    public List<ConceptoDeduccionTO> searchDeducciones(ConceptoDeduccionTO filtro) {
        // Posts the filter to the deducciones search path and returns the matches as a typed list,
        // mirroring searchPercepciones.
        return postList(url + "deducciones/search", filtro, new ParameterizedTypeReference<List<ConceptoDeduccionTO>>() {
        });
    }

    @Override
    public ResultadoWS saveDeduccion(ConceptoDeduccionTO concepto) {
        // Save and delete for deducciones share the "deducciones" path and differ only in HTTP
        // verb, the same split used for percepciones and otros pagos.
        return post(url + "deducciones", concepto, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deleteDeduccion(ConceptoDeduccionTO concepto) {
        // DELETE with the whole concept in the body, so the server identifies the record from the
        // payload, as in deletePercepcion.
        return delete(url + "deducciones", concepto, ResultadoWS.class);
    }

    @Override
    public List<TipoOtroPagoTO> getTipoOtrosPagos() {
        // GET of the otros-pagos type catalog, following the same typed-list pattern as the other
        // type catalogs above.
        return getList(url + "tipo-otros-pagos", new ParameterizedTypeReference<List<TipoOtroPagoTO>>() {
        });
    }

    @Override
    public List<ConceptoOtroPagoTO> searchOtrosPagos(ConceptoOtroPagoTO filtro) {
        // POST search for otros pagos concepts, with the filter as body and a typed list as the
        // result.
        return postList(url + "otros-pagos/search", filtro, new ParameterizedTypeReference<List<ConceptoOtroPagoTO>>() {
        });
    }

    @Override
    public ResultadoWS saveOtroPago(ConceptoOtroPagoTO concepto) {
        // Saves an otros pagos concept on the shared "otros-pagos" path; success or failure is
        // reported through the returned ResultadoWS.
        return post(url + "otros-pagos", concepto, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deleteOtrosPagos(ConceptoOtroPagoTO concepto) {
        // Removes an otros pagos concept through DELETE with the concept as body, on the same path
        // the save uses.
        return delete(url + "otros-pagos", concepto, ResultadoWS.class);
    }

    public List<DepartamentoTO> searchDepartamentos(DepartamentoTO departamentoTO) {
        // Departamentos follow the search/save/delete trio: the filter is posted to the search
        // path and the matches come back as a typed list.
        return postList(url + "departamentos/search", departamentoTO, new ParameterizedTypeReference<List<DepartamentoTO>>() { });
    }

    public ResultadoWS saveDepartamento(DepartamentoTO departamentoTO) {
        // Saves a departamento on the "departamentos" path, which the delete below shares under a
        // different verb.
        return post(url + "departamentos", departamentoTO, ResultadoWS.class);
    }

    public ResultadoWS deleteDepartamento(DepartamentoTO departamentoTO) {
        // Deletes a departamento by sending the whole object in a DELETE body, so the server can
        // read the identifying fields from the payload.
        return delete(url + "departamentos", departamentoTO, ResultadoWS.class);
    }

    public List<RegimenPatronTO> getRegimenesPatron(RegimenPatronTO regimenPatronTO) {
        return null;
    }

    public List<ResultadoBusquedaNominaVO> getNominasByFiltro(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return null;
    }

    public List<ResultadoBusquedaEmpleadoVO> getAseguradosByIdPatron(Integer idPatron, Integer idEmpresa) {
        return null;
    }

    public List<PercepcionTO> getPercepcionesByIdEmpleado(Integer idEmpleado, Integer idPatron) {
        return null;
    }

    public List<DeduccionTO> getDeduccionesByIdEmpleado(Integer idEmpleado, Integer idPatron) {
        return null;
    }

    public List<OtroPagoTO> getOtrosPagosByIdEmpleado(Integer idEmpleado, Integer idPatron) {
        return null;
    }

    public ResultadoWS savePercepcionesByIdEmpleado(Integer idEmpleado, Integer idPatron, List<PercepcionTO> percepciones) {
        return null;
    }

    public ResultadoWS saveDeduccionesByIdEmpleado(Integer idEmpleado, Integer idPatron, List<DeduccionTO> deducciones) {
        return null;
    }

    public ResultadoWS saveOtrosPagosByIdEmpleado(Integer idEmpleado, Integer idPatron, List<OtroPagoTO> otrosPagos) {
        return null;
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

    public List<RiesgoPuestoTO> getRiesgos(RiesgoPuestoTO riesgoPuestoTO) {
        return null;
    }

    public List<TipoJornadaTO> getJornadas(TipoJornadaTO tipoJornadaTO) {
        return null;
    }

    @Override
    public List<PeriodicidadTO> getPeriodicidades(PeriodicidadTO periodicidadTO) {
        // Unlike the other catalog readers, this one posts its argument as a filter instead of
        // issuing a bare GET, so the server can narrow the periodicidades returned.
        return postList(url + "periodicidades/seach", periodicidadTO, new ParameterizedTypeReference<List<PeriodicidadTO>>(){});
    }

    public List<TipoContratoTO> getContratos(TipoContratoTO tipoContratoTO) {
        return null;
    }

    public EmpleadoTO getEmpleado(Integer id) {
        return null;
    }

    @Override
    public List<ResultadoBusquedaEmpleadoVO> searchEmpleados(EmpleadoTO empleadoTO) {
        // The body is an EmpleadoTO used as a filter, but the response is deserialized as
        // search-result view objects, not as EmpleadoTO.
        return postList(url + "empleados/seach", empleadoTO, new ParameterizedTypeReference<List<ResultadoBusquedaEmpleadoVO>>(){});
    }

    public ResultadoWS saveEmpleado(EmpleadoTO empleadoTO) {
        return null;
    }

    public ResultadoWS deleteEmpleado(EmpleadoTO empleadoTO) {
        return null;
    }

    public PatronTO getPatronEmpresa(int id) {
        return null;
    }

    public List<PatronTO> getPatrones() {
        return null;
    }

    public EmpleadoAseguradoVO getAsegurado(Integer id) {
        return null;
    }

    public ResultadoWS saveAsegurado(EmpleadoAseguradoVO empleadoAseguradoVO) {
        return null;
    }

    public ResultadoGenerarNominaVO generaVistaPrevia(List<ComprobanteNominaCapturaVO> comprobantes) {
        return null;
    }

    public ResultadoGenerarNominaVO generaNomina(List<ComprobanteNominaCapturaVO> comprobantes) {
        return null;
    }

    public ResultadoWS generaPDFsNomina(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Boolean regenerar) {
        return null;
    }

    public ResultadoWS generaZIPNomina(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return null;
    }

    public ResultadoWS enviarNominas(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return null;
    }

    public NominaCatTO getNominaCatalogoById(Integer id) {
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

    public List<ResultadoPeriodoVO> getPeriodosByNomina(PeriodoTO periodoTO) {
        return null;
    }

    public List<LogNominaTO> getLogNomina(LogNominaTO logNominaTO) {
        return null;
    }

    public ConceptoNOMTO getConceptoNominaById(Integer id) {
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

    public List<ResultadoReporteNominaVO> generaReporteLector(FiltroReporteNomina filtroReporteNomina) {
        return null;
    }

    public ResultadoWS generaExcelReporteLector(FiltroReporteNomina filtroReporteNomina) {
        return null;
    }

    @Override
    public ResultadoWS getReporteNominaExcel(FiltroReporteNomina filtroReporteNomina) {
        // Posts the report filter and expects a ResultadoWS in reply, not row data; the rows come
        // from getReporteNomina, which takes the same filter type.
        return post(url + "reporte/nomina/excel", filtroReporteNomina, ResultadoWS.class);
    }

    @Override
    public FiltroReporteNomina getDesgloseConceptosReporteNomina(FiltroReporteNomina filtroReporteNomina) {
        // Posts a FiltroReporteNomina and reads back the same type, so the server's response
        // replaces the caller's filter object; callers should use the returned instance.
        return post(url + "reporte/conceptos", filtroReporteNomina, FiltroReporteNomina.class);
    }

    public ResultadoWS generaExcelNominaByPeriodo(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO) {
        return null;
    }

    public ResultadoWS generaExcelTotalesNomina(PeriodoTO periodoTO) {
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

    public ResultadoWS insertPeriodos(List<PeriodoTO> periodos) {
        return null;
    }

    @Override
    public List<PeriodoTO> getPeriodos(PeriodoTO periodoTO) {
        return null;
    }

    public String generarRFC(RfcData rfcData) {
        return null;
    }

    public List<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO configuracionPatronTO) {
        return null;
    }

    public ResultadoWS regenerarPolizaNominaEmitida(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Integer idNomina) {
        return null;
    }

    public ResultadoWS regenerarPolizaNominaPago(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Integer idNomina) {
        return null;
    }

    public ResultadoWS regenerarPolizaNominaGeneral(FiltroBusquedaComprobanteVO filtroBusquedaComprobanteVO, Integer idNomina, Integer idPatron) {
        return null;
    }

    public EmpresaNominaVO getEmpresaNomina() {
        return null;
    }

    public TotalVO getTotalesPercepcionesEmpleadoByTipoNomina(Integer idEmpleado, Integer idPatron, Integer idTipoNomina, String periodo) {
        return null;
    }

    public ResultadoValidarNominaVO validaNomina12(List<ComprobanteNominaCapturaVO> comprobantes) {
        return null;
    }

    public List<CheckNomina> getNominaEmpleados(int idNomina, int idPatron) {
        return null;
    }

    public RfcTO getRfc(Integer id) {
        return null;
    }

    public List<RfcTO> getRfcs(RfcTO rfcTO) {
        return null;
    }

    public ResultadoWS saveRfc(RfcTO rfcTO) {
        return null;
    }

    public ResultadoWS deleteRfc(int id) {
        return null;
    }

    public List<CentroTrabajoTO> searchCentroTrabajo(CentroTrabajoTO centroTrabajoTO) {
        // Centros de trabajo use the same search/save/delete trio as departamentos: the filter is
        // posted to the search path and a typed list is returned.
        return postList(url + "centros-trabajo/search", centroTrabajoTO, new ParameterizedTypeReference<List<CentroTrabajoTO>>() { });
    }

    public ResultadoWS saveCentroTrabajo(CentroTrabajoTO centroTrabajoTO) {
        // Saves a centro de trabajo on the "centros-trabajo" path shared with the delete below.
        return post(url + "centros-trabajo", centroTrabajoTO, ResultadoWS.class);
    }

    public ResultadoWS deleteCentroTrabajo(CentroTrabajoTO centroTrabajoTO) {
        // DELETE carrying the centro de trabajo as body on the same path as the save, so the
        // record is identified from the payload.
        return delete(url + "centros-trabajo", centroTrabajoTO, ResultadoWS.class);
    }

    public List<ResultadoBusquedaPolizaContableVO> getPolizasNominaById(PolizaTO polizaTO) {
        return null;
    }

    @Override
    public List<ResultadoReporteNominaVO> getReporteNomina(FiltroReporteNomina filtroReporteNomina) {
        // Returns the report rows as a typed list for the same filter that getReporteNominaExcel
        // sends to the excel path.
        return postList(url + "reporte/nomina", filtroReporteNomina, new ParameterizedTypeReference<List<ResultadoReporteNominaVO>>(){});
    }
}
