/*
 * Forwards warehouse, goods-entry, goods-exit, transport-load, location and inventory-report
 * operations to a remote HTTP service, one call per method. Almost every method appends a path
 * segment, and sometimes an id or enum name, to the shared url prefix. It then hands the request
 * to a get, getList, post, postList or delete helper inherited from AbstractRestService, passing
 * the class or ParameterizedTypeReference that the response is read into. Searches and reports
 * send a filter object as the POST body. Lookups by id put the id into the path. Calls that take
 * two objects wrap them in one request body.
 */
package com.obvivia.facturable.local.services.rest;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.UbicacionVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.domain.inventarios.ConjuntoAlmacen;
import com.obvivia.facturable.fservices.domain.wrapers.CargaTrasporteWO;
import com.obvivia.facturable.fservices.domain.wrapers.DevolucionTrasporteWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.to.CargaTrasporte;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.InspeccionPartida;
import com.obvivia.facturable.inventarios.to.InspeccionTrasporte;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.AlmacenVO;
import com.obvivia.facturable.inventarios.vo.CargaTrasportePartidaVO;
import com.obvivia.facturable.inventarios.vo.FiltroAlmacen;
import com.obvivia.facturable.inventarios.vo.FiltroCargaTrasporteVO;
import com.obvivia.facturable.inventarios.vo.FiltroEntradaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.FiltroSalidaMercanciasVO;
import com.obvivia.facturable.inventarios.vo.ProductoAlmacenVO2;
import com.obvivia.facturable.inventarios.vo.ProductoConteo;
import com.obvivia.facturable.inventarios.vo.ProductoEntrada;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.inventarios.vo.historico.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.TrasporteExistencia;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Holds no state of its own beyond url; baseUrl and the HTTP helpers used throughout come from
 * AbstractRestService.
 */
public class RestAlmacenService extends AbstractRestService implements IAlmacenesService {

    /**
     * Computed once per instance, after the superclass constructor has run, so baseUrl must
     * already be set by then and later changes to it are not seen here. The trailing slash lets
     * every method append a segment with no leading slash: with baseUrl B, "empresa" gives
     * B/almacenes/empresa.
     */
    private final String url = String.format("%s/almacenes/", baseUrl);

    public List<ProductoTO> getMaterialesProducto() {
        // The empty anonymous subclass of ParameterizedTypeReference keeps the full
        // List<ProductoTO> type at runtime, so the helper can deserialize each element as
        // ProductoTO rather than as a generic map; every list call below uses the same pattern.
        return getList(url + "productos-materiales", new ParameterizedTypeReference<List<ProductoTO>>() {
        });
    }

    @Override
    public List<ProductoInventarioVO> getProductosEntradas(FiltroBusquedaProductoVO filtro) {
        // The filter travels as the JSON body of a POST instead of as query parameters, so all its
        // fields reach the server without URL encoding.
        return postList(url + "productos-entradas", filtro, new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public List<ProductoInventarioVO> getProductosSalidas() {
        // Unlike the entry, count and transfer variants, this list takes no filter and is fetched
        // with a plain GET.
        return getList(url + "productos-salidas", new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public List<ProductoInventarioVO> getProductosConteo(FiltroBusquedaProductoVO filtro) {
        // Shares the productos-conteo path with the three-int overload further down; this one
        // POSTs a filter body and reads ProductoInventarioVO, while that one GETs with query
        // parameters and reads ProductoConteo.
        return postList(url + "productos-conteo", filtro, new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public List<ProductoInventarioVO> getProductosTraspaso(FiltroBusquedaProductoVO filtro) {
        return postList(url + "productos-traspaso", filtro, new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public List<ProductoInventarioVO> getProductosReevaluacion(FiltroBusquedaProductoVO filtro) {
        return postList(url + "productos-reevaluacion", filtro, new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public List<ResultadoReporteExistenciasVO> getExistencias(FiltroExistenciasVO search) {
        return postList(url + "reporte-existencia", search, new ParameterizedTypeReference<List<ResultadoReporteExistenciasVO>>() {
        });
    }


    public ResultadoWS getExcelExistencias(FiltroExistenciasVO filtroExistenciasVO) {
      return null;
    }

    @Override
    public List<HistoricoExistenciasTO> getRptEntradasSalidas(FiltroReporteVO filtro) {
        return postList(url + "reporte-entradas-salidas", filtro, new ParameterizedTypeReference<List<HistoricoExistenciasTO>>() {
        });
    }

    public ResultadoWS getExcelRptEntradasSalidas(FiltroReporteVO filtroReporteVO) {
        return null;
    }

    @Override
    public List<Reorden> generaReporteReordenes(FiltroReorden filtro) {
        return postList(url + "genera-reporte-reordenes", filtro, new ParameterizedTypeReference<List<Reorden>>() {
        });
    }

    @Override
    public ResultadoWS generaReOrdenesDeCompra(List<Reorden> reordenes) {
        // The whole list of reorder rows from generaReporteReordenes is posted as one body, and
        // the server's outcome comes back in a single ResultadoWS.
        return post(url + "genera-reordenes-compra", reordenes, ResultadoWS.class);
    }

    public CuentaContableTO getCuentasContableById(int cuentaContableId) {
        // The int id is concatenated straight into the path, so it needs no encoding; id 15 gives
        // B/almacenes/cuenta-contable/15.
        return get(url + "cuenta-contable/" + cuentaContableId, CuentaContableTO.class);
    }

    @Override
    public List<AlmacenTO> getAlmacenesEmpresa() {
        return getList(url + "empresa", new ParameterizedTypeReference<List<AlmacenTO>>() {
        });
    }

    @Override
    public List<AlmacenTO> getAlmacenesPermitidos() {
        // Same endpoint family as getAlmacenesPermitidosPorUsuario, but without a user id in the
        // path.
        return getList(url + "permitidos", new ParameterizedTypeReference<List<AlmacenTO>>() {
        });
    }

    @Override
    public List<AlmacenTO> getAlmacenes() {
        return getList(url + "todos", new ParameterizedTypeReference<List<AlmacenTO>>() {
        });
    }

    @Override
    public List<AlmacenTO> getAlmacenesPermitidosPorUsuario(int usuarioId) {
        return getList(url + "permitidos/" + usuarioId, new ParameterizedTypeReference<List<AlmacenTO>>() {
        });
    }

    @Override
    public AlmacenTO getAlmacenById(int almacenId) {
        // The id follows the trailing slash with no extra segment, so id 7 gives B/almacenes/7.
        return get(url + almacenId, AlmacenTO.class);
    }

    public List<AlmacenTO> getAlmacenesBySucursal(int sucursalId) {
        return getList(url + "sucursal/" + sucursalId, new ParameterizedTypeReference<List<AlmacenTO>>() {
        });
    }

    @Override
    public AlmacenTO getAlmacenRelacionadoByTipo(int almacenId, TipoAlmacen tipo) {
        // The type comes before the id in the path, and tipo.name() uses the enum constant's
        // declared name. A null tipo throws NullPointerException here, before any request is sent.
        return get(url + "relacionado/" + tipo.name() + "/" + almacenId, AlmacenTO.class);
    }

    @Override
    public ResultadoWS saveAlmacen(ConjuntoAlmacen almacen) {
        return post(url + "save", almacen, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deleteAlmacen(AlmacenTO almacen) {
        // The warehouse object is sent as the body of the DELETE request rather than being
        // identified by an id in the path.
        return delete(url + "delete", almacen, ResultadoWS.class);
    }

    @Override
    public List<AlmacenVO> searchAlmacenes(FiltroAlmacen filtro) {
        return postList(url + "search", filtro, new ParameterizedTypeReference<List<AlmacenVO>>() {
        });
    }

    @Override
    public ResultadoWS generaAlmacenRelacionado(int almacenPrincipalId, TipoAlmacen tipo) {
        // Both inputs are in the path, so the POST carries a null body.
        return post(url + "genera-almacen-relacionado/" + tipo.name() + "/" + almacenPrincipalId, null, ResultadoWS.class);
    }

    @Override
    public EntradaMercanciasTO findEntrada(Integer idEntrada) {
        // idEntrada is an Integer, so a null value is concatenated as the text "null" in the path
        // instead of failing locally.
        return get(url + "entradas/" + idEntrada, EntradaMercanciasTO.class);
    }

    @Override
    public ResultadoWS altaEntradaMercancia(EntradaMercanciasTO alta) {
        // Creation uses POST on the same entradas path that deleteEntradaMercancia hits with
        // DELETE; only the HTTP method tells the two apart.
        return post(url + "entradas", alta, ResultadoWS.class);
    }

    @Override
    public ResultadoWS cancelarEntradaMercancia(EntradaMercanciasTO entradaMercanciasTO) {
        return post(url + "cancelar-entrada", entradaMercanciasTO, ResultadoWS.class);
    }

    @Override
    public List<EntradaMercanciasTO> searchEntradas(FiltroEntradaMercanciasVO search) {
        // The search lives under the entradas path but still uses POST so the filter can be sent
        // as a body.
        return postList(url + "entradas/search", search, new ParameterizedTypeReference<List<EntradaMercanciasTO>>() {
        });
    }

    public ResultadoWS deleteEntradaMercancia(EntradaMercanciasTO entrada) {
        return delete(url + "entradas", entrada, ResultadoWS.class);
    }

    @Override
    public SalidaMercanciasTO findSalida(Integer idSalida) {
        return get(url + "salidas/" + idSalida, SalidaMercanciasTO.class);
    }

    @Override
    public ResultadoWS altaSalidaMercancia(SalidaMercanciasTO salida) {
        return post(url + "salidas", salida, ResultadoWS.class);
    }

    @Override
    public ResultadoWS altaSalidaMercanciaMasiva(SalidaMercanciasTO salida) {
        // The bulk exit uses its own salida-masiva path, separate from the single-exit salidas
        // path, even though the body type is the same.
        return post(url + "salida-masiva", salida, ResultadoWS.class);
    }

    @Override
    public ResultadoWS cancelarSalidaMercancia(SalidaMercanciasTO salidaMercanciasTO) {
        return post(url + "cancelar-salida", salidaMercanciasTO, ResultadoWS.class);
    }

    @Override
    public List<SalidaMercanciasTO> searchSalidas(FiltroSalidaMercanciasVO search) {
        return postList(url + "salidas/search", search, new ParameterizedTypeReference<List<SalidaMercanciasTO>>() {
        });
    }

    public ResultadoWS deleteSalidaMercancia(SalidaMercanciasTO salida) {
        return delete(url + "salidas", salida, ResultadoWS.class);
    }

    @Override
    public List<ProductoEntrada> getProductosEntradaMasiva(FiltroBusquedaProductoVO filtro) {
        return postList(url + "productos-entrada-masiva", filtro, new ParameterizedTypeReference<List<ProductoEntrada>>() {
        });
    }

    @Override
    public List<ProductoConteo> getProductosConteo(int almacenId, int categoriaId, int conteoId) {
        // fromHttpUrl parses the prefix, and replaceQueryParam sets each parameter, overwriting
        // any earlier value of the same name. For example, almacenId 3, categoriaId 0 and conteoId
        // 5 give B/almacenes/productos-conteo?almacenId=3&categoriaId=0&conteoId=5. A baseUrl that
        // is not an http or https URL makes fromHttpUrl throw IllegalArgumentException.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url + "productos-conteo")
                .replaceQueryParam("almacenId", almacenId)
                .replaceQueryParam("categoriaId", categoriaId)
                .replaceQueryParam("conteoId", conteoId);

        return getList(builder.toUriString(), new ParameterizedTypeReference<List<ProductoConteo>>() {
        });
    }

    @Override
    public ResultadoWS altaCargaTrasporte(CargaTrasporte cargaTrasporte, SalidaMercanciasTO salida) {
        // A request has one body, so the load and its related exit are wrapped in a
        // CargaTrasporteWO and posted together.
        CargaTrasporteWO wo = new CargaTrasporteWO();
        wo.setCargaTrasporte(cargaTrasporte);
        wo.setSalida(salida);
        return post(url + "cargas-trasporte", wo, ResultadoWS.class);
    }

    @Override
    public List<CargaTrasporte> searchCargas(FiltroCargaTrasporteVO cargaTrasporte) {
        return postList(url + "cargas-trasporte/search", cargaTrasporte, new ParameterizedTypeReference<List<CargaTrasporte>>() {
        });
    }

    @Override
    public List<CargaTrasportePartidaVO> getPartidasEntrega(int trasporteId) {
        // The transport id goes into the path under cargas-trasporte, so the whole call is a GET
        // with no body.
        return getList(url + "cargas-trasporte/partidas-entrega/" + trasporteId,
                new ParameterizedTypeReference<List<CargaTrasportePartidaVO>>() {
                });
    }

    @Override
    public List<ProductoInventarioVO> getProductosCarga(FiltroBusquedaProductoVO filtro) {
        return postList(url + "productos-carga", filtro, new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public List<ProductoInventarioVO> getProductosTrasporte(FiltroBusquedaProductoVO filtroBusquedaProductoVO) {
        return postList(url + "productos-trasporte", filtroBusquedaProductoVO, new ParameterizedTypeReference<List<ProductoInventarioVO>>() {
        });
    }

    @Override
    public List<UbicacionTO> getAllUbicaciones() {
        // Differs from getAllUbicacionesVO only by the vo path segment and the element type read
        // from the response.
        return getList(url + "ubicaciones/todas", new ParameterizedTypeReference<List<UbicacionTO>>() {
        });
    }

    public List<UbicacionVO> getAllUbicacionesVO() {
        return getList(url + "ubicaciones/vo/todas", new ParameterizedTypeReference<List<UbicacionVO>>() {
        });
    }

    public UbicacionTO getUbicacionById(int id) {
        return get(url + "ubicaciones/" + id, UbicacionTO.class);
    }

    @Override
    public List<UbicacionTO> getUbicacionesByIdAlmacen(int idAlmacen) {
        return getList(url + "ubicaciones/almacen/" + idAlmacen, new ParameterizedTypeReference<List<UbicacionTO>>() {
        });
    }

    @Override
    public ResultadoWS deleteUbicacion(int id) {
        // The id in the path identifies the location, so the DELETE carries a null body, unlike
        // deleteAlmacen.
        return delete(url + "ubicaciones/" + id, null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS saveUbicacion(UbicacionTO ubicacionTO) {
        return post(url + "ubicaciones", ubicacionTO, ResultadoWS.class);
    }

    @Override
    public List<UbicacionProductoTO> getUbicacionesByProducto(int productoId) {
        // Returns product-to-location links for one product, read as UbicacionProductoTO rather
        // than UbicacionTO.
        return getList(url + "ubicaciones/producto/" + productoId, new ParameterizedTypeReference<List<UbicacionProductoTO>>() {
        });
    }

    @Override
    public ResultadoWS altaInspeccionTrasporte(InspeccionTrasporte inspeccionTrasporte) {
        return post(url + "inspeccion-trasporte", inspeccionTrasporte, ResultadoWS.class);
    }

    @Override
    public List<InspeccionTrasporte> searchInspecciones(FiltroCargaTrasporteVO filtroCargaTrasporteVO) {
        // Inspections are searched with the same FiltroCargaTrasporteVO filter type that
        // searchCargas uses.
        return postList(url + "inspeccion-trasporte/search", filtroCargaTrasporteVO, new ParameterizedTypeReference<List<InspeccionTrasporte>>() {
        });
    }

    @Override
    public InspeccionTrasporte getInspeccionById(int inspeccionId) {
        return get(url + "inspeccion-trasporte/" + inspeccionId, InspeccionTrasporte.class);
    }

    @Override
    public List<TrasporteExistencia> getExistenciaTrasporte(int trasporteId, boolean incluirZeros) {
        // The query string is written by hand, and the boolean is rendered as true or false.
        // trasporteId 12 with incluirZeros false gives
        // B/almacenes/trasporte-existencia/12/?zeros=false, with a slash before the question mark.
        return getList(url + "trasporte-existencia/" + trasporteId + "/?zeros=" + incluirZeros, new ParameterizedTypeReference<List<TrasporteExistencia>>() {
        });
    }

    public ResultadoWS getExcelExistenciasTransporte(int trasporteId, boolean incluirZeros) {
        return null;
    }

    @Override
    public List<InspeccionPartida> preparaInspeccion(int trasporteId) {
        // Fetches the line items for a new inspection of a transport, which can then be submitted
        // through altaInspeccionTrasporte.
        return getList(url + "inspeccion-trasporte/prepara/" + trasporteId, new ParameterizedTypeReference<List<InspeccionPartida>>() {
        });
    }

    public ResultadoWS getEntradaPdf(EntradaMercanciasTO entradaMercanciasTO) {
        // This overload posts the full entry object, while the int overload below fetches by id
        // with a GET; the PDF result in both cases comes back inside ResultadoWS.
        return post(url + "entrada-mercancia/pdf", entradaMercanciasTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS getEntradaPdf(int id) {
        return get(url + "entrada-mercancia/pdf/" + id, ResultadoWS.class);
    }

    @Override
    public ResultadoWS enviaEntradaEmail(List<String> correos, int docId) {
        // The list of addresses is the POST body and the document id goes in the path, so one call
        // covers all recipients.
        return post(url + "entrada-mercancia/envia-email/" + docId, correos, ResultadoWS.class);
    }

    public ResultadoWS getSalidaPdf(SalidaMercanciasTO salidaMercanciasTO) {
        // Mirrors the entry PDF overloads: the object form posts the whole exit, and the id form
        // GETs by id.
        return post(url + "salida-mercancia/pdf", salidaMercanciasTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS getSalidaPdf(int id) {
        return get(url + "salida-mercancia/pdf/" + id, ResultadoWS.class);
    }

    @Override
    public ResultadoWS enviaSalidaEmail(List<String> correos, int docId) {
        // Same shape as enviaEntradaEmail, but under the salida-mercancia path.
        return post(url + "salida-mercancia/envia-email/" + docId, correos, ResultadoWS.class);
    }

    public ResultadoWS generavistaPrevia(EntradaMercanciasTO entradaMercanciasTO) {
        // Posts an unsaved entry object, so the preview is built from the data sent rather than
        // from a stored id.
        return post(url + "entrada-mercancia/vista-previa", entradaMercanciasTO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS regeneraPdfEntrada(int id) {
        // Regeneration is requested with a GET by id, separate from the plain pdf path, even
        // though it asks the server to rebuild the document.
        return get(url + "entrada-mercancia/pdf-regenerar/" + id, ResultadoWS.class);
    }

    @Override
    public ResultadoWS regeneraPdfSalida(int id) {
        return get(url + "salida-mercancia/pdf-regenerar/" + id, ResultadoWS.class);
    }

    @Override
    public ResultadoWS altaDevolucionTrasporte(CargaTrasporte to, EntradaMercanciasTO entrada) {
        // Like altaCargaTrasporte, two arguments are combined into one wrapper body, here pairing
        // the load with the entry for the returned goods.
        DevolucionTrasporteWO wo = new DevolucionTrasporteWO();
        wo.setCargaTrasporte(to);
        wo.setEntrada(entrada);
        return post(url + "devolcion-trasporte", wo, ResultadoWS.class);
    }

    @Override
    public List<ProductoAlmacenVO2> getProducosConMaximos(FiltroReorden filtroReorden) {
        // The reorder filter is reused here to list products against their maximum stock levels.
        return postList(url + "productos-maximos-existencia", filtroReorden, new ParameterizedTypeReference<List<ProductoAlmacenVO2>>() {
        });
    }
}
