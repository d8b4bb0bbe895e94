/*
 * Implements the lector service contract as a thin HTTP client. Each call turns its arguments into
 * a path under one fixed prefix and, where needed, a request body, then hands both to the
 * inherited get, post, postList, getList or delete helpers. Those helpers return the server's
 * reply read as the requested type. Arguments travel in one of three ways: as path segments joined
 * by string concatenation, as a small request object built here, or passed through unchanged as
 * the body. The only field declared here is url, and no method writes to it.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImportacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdImportacionResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltrosRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.fservices.api.ILectorService;
import com.obvivia.facturable.fservices.domain.lector.ImportacionNotaCredito;
import com.obvivia.facturable.fservices.domain.lector.ImportacionSimple;
import com.obvivia.facturable.fservices.domain.lector.RegistarArchivoValidador;
import com.obvivia.facturable.fservices.domain.tesoreria.CobranzaProveedorVO;
import com.obvivia.facturable.fservices.domain.tesoreria.FacturaProveedorDetailVO;
import com.obvivia.facturable.fservices.domain.tesoreria.ProveedorCompensacionRequest;
import com.obvivia.facturable.fservices.domain.wrapers.CfdProveedorManualWO;
import com.obvivia.facturable.fservices.domain.wrapers.RegistrosDeleteWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.fx.rest.GenericRestObject;
import com.obvivia.facturable.importacion.vo.FiltroImportacionVO;
import com.obvivia.facturable.importacion.vo.ResultadoCfdClienteVO;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.sat.SolicitudEnviada;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.core.ParameterizedTypeReference;

/**
 * REST client for the lector endpoints. Every method only builds a path under url, picks the HTTP
 * verb and the type to read the result as; the server behind each path does the work.
 */
public class RestLectorService extends AbstractRestService implements ILectorService {

    /**
     * Computed once when the instance is built, from the inherited baseUrl, so later changes to
     * baseUrl are not seen here. It ends in a slash, so each method appends a relative path with
     * no leading slash; for example "registros/search" gives baseUrl + "/lector/registros/search".
     */
    private final String url = String.format("%s/lector/", baseUrl);
    
    /**
     * Uses the same request type as registraArchivosLector but fills importacionCompleta instead
     * of tipoCfd, which stays at the object's default. Void as the response type means no reply
     * body is read.
     */
    @Override
    public void registraArchivosValidador(String archivo, Integer sucursalId, boolean importacionCompleta) {
        RegistarArchivoValidador vo = new RegistarArchivoValidador();
        vo.setArchivo(archivo);
        vo.setIdSucursal(sucursalId);
        vo.setImportacionCompleta(importacionCompleta);
        post(url + "registros/validador", vo, Void.class);
    }

    /**
     * Same request object as the validador upload, but it carries the CFD type instead of the
     * completeness flag and posts to registros/lector.
     */
    @Override
    public void registraArchivosLector(String archivo, Integer sucursalId, TipoCFD tipo) {
        RegistarArchivoValidador vo = new RegistarArchivoValidador();
        vo.setArchivo(archivo);
        vo.setIdSucursal(sucursalId);
        vo.setTipoCfd(tipo);
        post(url + "registros/lector", vo, Void.class);
    }
    
    /**
     * In the path the branch id comes before the record id: sucursalId 3 and idRegistro 17 give
     * registros/factura/3/17. The archivo string itself is the body.
     */
    @Override
    public void registraArchivoXmlFacturaProveedorManual(String archivo, int idRegistro, int sucursalId) {
        post(url + "registros/factura/" + sucursalId + "/" + idRegistro, archivo, Void.class);
    }

    /**
     * The anonymous ParameterizedTypeReference subclass keeps the List element type at runtime,
     * which a plain Class argument cannot express. This lets the JSON array be read as
     * ResultadoRegistroVO objects, and the other list calls below use the same pattern.
     */
    @Override
    public List<ResultadoRegistroVO> searchRegistrosValidador(FiltrosRegistroVO filtro) {
        return postList(url + "registros/search", filtro, new ParameterizedTypeReference<List<ResultadoRegistroVO>>() {});
    }
    
    /**
     * The RFC goes into the path exactly as given, with no encoding, so it must contain only
     * characters that are valid in a path segment.
     */
    @Override
    public boolean validarCentrosCostoProveedor(String rfcEmisor) {
        // Unboxing to boolean throws NullPointerException if get returns null, for
        // example on an empty response body.
        return get(url + "centros-costo/validar/" + rfcEmisor, Boolean.class);
    }

    @Override
    public List<CfdImportacionResultadoVO> searchRegistrosLector(FiltroImportacionVO filtro) {
        return postList(url + "registros/lector/search", filtro, new ParameterizedTypeReference<List<CfdImportacionResultadoVO>>() {});
    }

    @Override
    public List<CfdProveedorResultadoVO> searchCfdProveedor(CfdProveedorFiltroVO filtro) {
        return postList(url + "cfds/search", filtro, new ParameterizedTypeReference<List<CfdProveedorResultadoVO>>() {});
    }
    
    /**
     * Same filter and result types as searchCfdProveedor; only the path, cfds/manual/search,
     * differs.
     */
    public List<CfdProveedorResultadoVO> searchCfdProveedorManual(CfdProveedorFiltroVO filtro) {
        return postList(url + "cfds/manual/search", filtro, new ParameterizedTypeReference<List<CfdProveedorResultadoVO>>() {});
    }
    
    @Override
    public List<CfdProveedorResultadoVO> getCfdProveedorNotaCredito(CfdProveedorFiltroVO filtro) {
        return postList(url + "notas-credito/search", filtro, new ParameterizedTypeReference<List<CfdProveedorResultadoVO>>() {});
    }
    
    /**
     * Sends DELETE with no body. A null idRegistro becomes the text "null" in the path, because
     * string concatenation turns null into "null"; this holds for every Integer id placed in a
     * path here.
     */
    @Override
    public ResultadoWS deleteRegistro(Integer idRegistro) {
        return delete(url + "registros/" + idRegistro, null, ResultadoWS.class);
    }
    
    /**
     * Removes several records through a POST that carries the wrapper as its body, rather than
     * through DELETE.
     */
    @Override
    public ResultadoWS deleteRegistros(RegistrosDeleteWO registrosDeleteWO) {
        return post(url + "registros/delete-multiple", registrosDeleteWO, ResultadoWS.class);
    }

    /**
     * cfds/{id} is also the GET path of getCfdImportacionTO, so only the HTTP verb separates the
     * two actions.
     */
    @Override
    public ResultadoWS deleteComprobanteProveedor(Integer idCfd) {
        return delete(url + "cfds/" + idCfd, null, ResultadoWS.class);
    }

    /**
     * The record id comes before the comprobante id and the path ends in /lector; for example 5
     * and 40 give registros/5/40/lector.
     */
    @Override
    public ResultadoWS deleteComprobanteLector(Integer idRegistro, boolean depurarPagos, Integer idCfd) {
        return this.delete(url + "registros/" + idRegistro + "/" + idCfd + "/lector" , null, ResultadoWS.class);
    }

    /**
     * The comprobante id travels as the request body, and only the record id is in the path.
     */
    @Override
    public ResultadoWS finalizarComprobanteLector(Integer idRegistro, Integer idCfd) {
        return this.post(url + "registros/lector/" + idRegistro + "/finaliza" , idCfd, ResultadoWS.class);
    }
    
    @Override
    public ResultadoWS aplicarCompensacionesNCLector(Integer idRegistro) {
        return this.post(url + "notas-credito/" + idRegistro + "/aplica-compensacion" , null, ResultadoWS.class);
    }
    
    @Override
    public ResultadoWS aplicarPagosComprobanteLector(Integer idRegistro) {
        return this.post(url + "registros/" + idRegistro + "/aplica-pago" , null, ResultadoWS.class);
    }
    
    public CfdImportacionTO getCfdImportacionTO(Integer idRegistro) {
        return this.get(url + "cfds/" + idRegistro, CfdImportacionTO.class);
    }

    /**
     * The date is wrapped in a GenericRestObject under the key "vencimiento" instead of being sent
     * bare.
     */
    @Override
    public ResultadoWS updateVencimiento(int idCfd, LocalDate vencimiento) {
        return post(url + "cfds/" + idCfd + "/actualiza-vencimiento", new GenericRestObject("vencimiento",vencimiento), ResultadoWS.class);
    }
    
    /**
     * The rechazado and aceptado calls share the prefix cfds/manual/{id}/ and send no body, so the
     * last segment alone picks the outcome.
     */
    @Override
    public ResultadoWS updateFacturaManualProveedorRechazado(int idRegistro) {
        return post(url + "cfds/manual/" + idRegistro + "/rechazado", null, ResultadoWS.class);
    }
    
    @Override
    public ResultadoWS updateFacturaManualProveedorAceptado(int idRegistro) {
        return post(url + "cfds/manual/" + idRegistro + "/aceptado", null, ResultadoWS.class);
    }

    /**
     * Bundles the credit-note CFD id and its compensation list into one request object for a
     * single POST.
     */
    @Override
    public ResultadoWS insertCompensacionesNotaCredito(Integer idCfdProveedor, List<CobranzaProveedorVO> compensaciones) {
        ProveedorCompensacionRequest request = new ProveedorCompensacionRequest();
        request.setCompensaciones(compensaciones);
        request.setIdCfdProveedor(idCfdProveedor);
        return post(url + "notas-credito/compensacion", request, ResultadoWS.class);
    }
    
    /**
     * Puts the manual supplier CFD and its advanced-import data in one wrapper so both reach the
     * server in the same request.
     */
    @Override
    public ResultadoWS guardaCfdProveedorManual(CfdProveedorTO vo, ImportacionAvanzada importacionVO) {
        CfdProveedorManualWO wo = new CfdProveedorManualWO();
        wo.setCfdProveedorVO(vo);
        wo.setImportacionVO(importacionVO);
        return post(url + "cfds/manual", wo, ResultadoWS.class);
    }

    /**
     * Posts the same filter type that searchRegistrosLector uses, and returns the ResultadoWS
     * reply as received.
     */
    public ResultadoWS generaExcelRegistrosLector(FiltroImportacionVO filtro) {
        return post(url + "registros/lector/genera-excel", filtro, ResultadoWS.class);
    }
    
    @Override
    public ResultadoWS generaExcelRegistrosValidador(FiltrosRegistroVO filtro) {
        return post(url + "registros/genera-excel", filtro, ResultadoWS.class);
    }

    @Override
    public ResultadoRegistroVO getDetalleRegistro(Integer idRegistro) {
        return get(url + "registros/" + idRegistro + "/detalle", ResultadoRegistroVO.class);
    }
    
    /**
     * Returns a new ResultadoRegistroVO read from the reply, not the object that was passed in.
     */
    public ResultadoRegistroVO getDetalleValidaciones(ResultadoRegistroVO entidad) {
        return post(url + "registros/validaciones", entidad, ResultadoRegistroVO.class);
    }
    
    @Override
    public FacturaProveedorDetailVO getFacturaManualDetailInfo(CfdProveedorResultadoVO registro) {
        return post(url + "cfds/manual/detalle", registro, FacturaProveedorDetailVO.class);
    }

    /**
     * The origin type is written into the path through its toString, and the record goes as the
     * body.
     */
    @Override
    public ResultadoRegistroVO revalidaRegistro(ResultadoRegistroVO registro, TipoOrigenDocumento tipoUsuario) {
        return this.post(url + "registros/revalida/" + tipoUsuario, registro, ResultadoRegistroVO.class);
    }

    /**
     * The ruta string is sent as the raw request body.
     */
    public ResultadoWS generaPdfRegistro(Integer idRegistro, String ruta) {
        return this.post(url + "registros/" + idRegistro + "/pdf" , ruta, ResultadoWS.class);
    }

    /**
     * The email string is the raw body, and the record id is in the path.
     */
    @Override
    public ResultadoWS notificacionRegistro(String email, Integer idRegistro) {
        return this.post(url + "registros/" + idRegistro + "/notifica" , email, ResultadoWS.class);
    }

    /**
     * Only the file name of each record's validation path is sent, not the records. A null
     * validation result or path in any record throws NullPointerException during mapping, before
     * any request is made. An empty list posts an empty name list.
     */
    @Override
    public ResultadoWS importacionSimpleRegistro(List<ResultadoRegistroVO> registros, TipoOrigenDocumento tipoUsuario) {
        ImportacionSimple vo = new ImportacionSimple();
        vo.setTipo(tipoUsuario);
        vo.setRegistros(registros.stream()
                .map(x -> x.getResultadoValidacionVO().getRutaArchivo().getFileName())
                .collect(Collectors.toList()));
        return this.post(url + "registros/importacion-simple" , vo, ResultadoWS.class);
    }

    /**
     * The parameters go into the path in reverse of their order here: RFC first, then record id.
     */
    @Override
    public ImportacionAvanzada preparaImportacionAvanzada(int idRegistro, String rfcEmisor) {
        return get(url + "/prepara-importacion-avanzada/" + rfcEmisor + "/" + idRegistro, ImportacionAvanzada.class);
    }

    @Override
    public ResultadoWS importacionAvanzadaRegistro(ImportacionAvanzada importacionAvanzada) {
        return this.post(url + "registros/importacion-avanzada" , importacionAvanzada, ResultadoWS.class);
    }
	
	/**
	 * Unlike importacionSimpleRegistro, this sends the full records as the body and puts the
	 * origin type in the path.
	 */
	public ResultadoWS importacionSimpleRegistroLector(List<ResultadoRegistroVO> registros, TipoOrigenDocumento tipoUsuario) {
        return this.post(url + "registros/importacion-lector/" + tipoUsuario , registros, ResultadoWS.class);
    }
    
    public ResultadoWS importacionNotaCredito(ImportacionNotaCredito importacionNotaCredito) {
        return this.post(url + "registros/importacion-nota-credito" , importacionNotaCredito, ResultadoWS.class);
    }

    @Override
    public ResultadoWS imprimirRegistroValidaciones(ResultadoRegistroVO registro) {
        return this.post(url + "registros/validaciones/imprimir" , registro, ResultadoWS.class);
    }
    
    /**
     * The solicitud string is a path segment, so it must be valid in a path.
     */
    public ResultadoWS reintentaDescargaSAT(String solicitud) {
        return this.post(url + "descarga-sat/reintenta/" + solicitud, null, ResultadoWS.class);
    }
    
    /**
     * The branch id is in the path and the list of zip names is the body.
     */
    @Override
    public ResultadoWS importaFacturasSAT(List<String> zips, int sucursalId) {
        return post(url + "descarga-sat/" + sucursalId + "/importa", zips, ResultadoWS.class);
    }

    /**
     * Reads the list through getList with the same element-type pattern used by the searches.
     */
    @Override
    public List<SolicitudEnviada> getSolicitudes(String rfc) {
        return getList(url + "descarga-sat/" + rfc, new ParameterizedTypeReference<List<SolicitudEnviada>>() {});
    }
    
    /**
     * The record id and then the CFD id go into the path, and no body is sent.
     */
    @Override
    public ResultadoWS procesaPagosComprobante(int idRegistro, int idCfd) {
        return post(url + "registros/" + idRegistro + "/procesarPagos/" + idCfd, null, ResultadoWS.class);
    }
    
    @Override
    public List<ResultadoCfdClienteVO> getComprobantesRelacionadosNomina(Integer integer) {
        return null;
    }

    /**
     * Takes no argument and always calls the fixed tipos-validaciones path.
     */
    @Override
    public List<ValidacionTO> getTiposValidaciones() {
        return getList(url + "tipos-validaciones", new ParameterizedTypeReference<List<ValidacionTO>>() {});
    }
    
    @Override
    public ResultadoWS generaPdfProveedor(CfdProveedorResultadoVO vo) {
        return this.post(url + "cfds/genera-pdf" , vo, ResultadoWS.class);
    }

    /**
     * Differs from the cfds/{id} path of getCfdImportacionTO by its trailing /idCfd segment and
     * its result type.
     */
    public CfdProveedorTO getCfdProveedorById(Integer idCfd) {
        return get(url + "cfds/" + idCfd + "/idCfd", CfdProveedorTO.class);
    }
    
}
