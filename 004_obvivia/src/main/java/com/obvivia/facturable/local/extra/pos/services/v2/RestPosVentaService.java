/*
 * Sends point-of-sale operations (sales and drafts, reports, PDFs, payments, deliveries and
 * returns) to a remote REST API. Each method builds a path under one shared prefix and passes it,
 * with any payload, to an HTTP helper inherited from AbstractRestService, returning what that
 * helper yields. The prefix is the only state and is fixed once per instance, so the methods share
 * nothing else and need no call order. Single objects come back through a Class token and lists
 * through a ParameterizedTypeReference.
 */
package com.obvivia.facturable.local.extra.pos.services.v2;

import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.extra.pos.domain.DevolucionSearchResult;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.analisis.AnalisisRequest;
import com.obvivia.facturable.extra.pos.domain.analisis.RptAnalisisResult;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchEstatusRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.ResultadoRptDevolucionesFacturas;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasCategoriaResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.UltimasVentasRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaLealtadSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentasLealtadResult;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.domain.ventas.PosVentaPago;
import com.obvivia.facturable.fservices.domain.wrapers.VentaEntregaWO;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

public class RestPosVentaService extends AbstractRestService implements IPosVentaService {

    private final String url = String.format("%s/pos-venta/", this.baseUrl);

    /**
     * The call carries a single payload, so the sale and its delivery data are wrapped together in
     * one VentaEntregaWO body. The warehouse id goes in the path, so idAlmacen 3 posts to prefix +
     * "3/venta".
     */
    public ResultadoWS saveVenta (PosVentaVO venta, int idAlmacen, VentaEntrega entrega) {
        VentaEntregaWO wo = new VentaEntregaWO ();
        wo.setVentaVO (venta);
        wo.setEntrega (entrega);
        return post (url + idAlmacen + "/venta", wo, ResultadoWS.class);
    }

    @Override
    public PosVentaVO getById (long id) {
        return get (url + "venta/" + id, PosVentaVO.class);
    }

    public PosVentaHistoricoVO getVentaHistoricoById (long id) {
        return get (url + "venta/historico/" + id, PosVentaHistoricoVO.class);
    }

    public PosVentaEncabezadoConPagoVO getVentaEncabezadoConPagoVOById (long id) {
        return get (url + "venta-con-pagos/" + id, PosVentaEncabezadoConPagoVO.class);
    }

    @Override
    public List<PosVentaEncabezadoVO> searchVentas (PosVentaSearchRequest request) {
        // The anonymous ParameterizedTypeReference subclass keeps the List element type available
        // at runtime despite erasure. The diamond infers that type from the method's return type.
        return postList (url + "venta/search", request, new ParameterizedTypeReference<>() {
        });
    }

    public List<PosVentaHistoricoVO> searchVentasHistorico (PosVentaSearchRequest request) {
        return postList (url + "venta/search/historico", request, new ParameterizedTypeReference<>() {
        });
    }

    public List<PosVentaEncabezadoConPagoVO> searchVentasEncabezadoConPagos (PosVentaSearchRequest request) {
        return postList (url + "venta/search/encabezados-pago", request, new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public List<PosVentaVO> getBorradores () {
        return getList (url + "venta-borradores", new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public ResultadoWS deleteBorrador (long id) {
        // No body is sent; the draft id in the path alone selects what is deleted.
        return delete (url + "venta-borrador/" + id, null, ResultadoWS.class);
    }

    @Override
    public ResultadoWS deleteVenta (long id, boolean revertirSalida) {
        // The flag is appended as its text, so id 12 with revertirSalida true targets prefix +
        // "venta/12/true".
        return delete (url + "venta/" + id + "/" + revertirSalida, null, ResultadoWS.class);
    }

    /**
     * Each report query here posts its request object and receives a typed list; only the segment
     * under "rpt/" differs.
     */
    public List<RptVentasProductoConsolidadoResult> searchReporteVentaConsolidadoProductos (RptVentasProductoRequest request) {
        return postList (url + "rpt/consolidado-productos", request, new ParameterizedTypeReference<>() {
        });
    }

    public List<RptVentasCategoriaResult> searchCategoriasReporte (RptVentasProductoRequest request) {
        return postList (url + "rpt/categorias", request, new ParameterizedTypeReference<>() {
        });
    }

    public List<RptVentasCategoriaResult> getCategoriaReportePadres (RptVentasProductoRequest req) {
        return postList (url + "rpt/categorias/padres", req, new ParameterizedTypeReference<>() {
        });
    }

    public List<RptAnalisisResult> getAnalisisReporte (AnalisisRequest request) {
        return postList (url + "rpt/analisis-venta", request, new ParameterizedTypeReference<>() {
        });
    }

    public List<RptVentasProductoResult> searchReporteVentaProductos (RptVentasProductoRequest request) {
        return postList (url + "rpt/productos", request, new ParameterizedTypeReference<>() {
        });
    }

    public List<RptVentasProductoConsolidadoResult> searchReporteDevolucionesConsolidadoProductos (RptVentasProductoRequest req) {
        return postList (url + "rpt/devoluciones/consolidado", req, new ParameterizedTypeReference<>() {
        });
    }

    public ListaPrecioTO getListaPrecio () {
        return get (url + "/precios/pos", ListaPrecioTO.class);
    }

    public ResultadoWS facturarVenta (long ventaId) {
        return post (url + "facturar/" + ventaId, null, ResultadoWS.class);
    }

    public void marcarFacturado (PosVentaVO vo) {
        // The result of post is read as Void and dropped, so this call gives the caller nothing
        // back.
        post (url + "marcar-facturado", vo, Void.class);
    }

    @Override
    public List<VentasLealtadResult> searchVentasLealtad (VentaLealtadSearchRequest request) {
        return postList (url + "rpt/ventas-lealtad", request, new ParameterizedTypeReference<>() {
        });
    }

    public List<Visita> searchVisitas (FiltroVisita filtroVisita) {
        return postList (url + "visitas", filtroVisita, new ParameterizedTypeReference<>() {
        });
    }

    public List<PosVentaEncabezadoConPagoVO> searchVentasMonedero (PosVentaSearchEstatusRequest req) {
        return postList (url + "rpt/ventas-monedero", req, new ParameterizedTypeReference<>() {
        });
    }

    /**
     * The compiler picks among the three getVentaPdf overloads by the argument's static type. A
     * PosVentaVO is posted whole, a long id goes into a GET path, and a PosVentaHistoricoVO is
     * posted to the historic endpoint.
     */
    public ResultadoWS getVentaPdf (PosVentaVO vo) {
        return post (url + "venta/pdf", vo, ResultadoWS.class);
    }

    public ResultadoWS generaVentaVistaPrevia (PosVentaVO vo) {
        return post (url + "venta/vista-previa", vo, ResultadoWS.class);
    }

    public ResultadoWS getVentaPdf (long id) {
        return get (url + "venta/pdf/" + id, ResultadoWS.class);
    }

    public ResultadoWS regeneraVentaPdf (long id) {
        return get (url + "venta/pdf-regenerar/" + id, ResultadoWS.class);
    }

    public ResultadoWS getVentaPdf (PosVentaHistoricoVO vo) {
        return post (url + "venta/pdf-historico", vo, ResultadoWS.class);
    }

    public ResultadoWS agregarPago (PosVentaPago vo) {
        return post (url + "venta/pago", vo, ResultadoWS.class);
    }

    public List<PagoCampo> getPagos (long ventaId) {
        // getPagos and getVentaPago both fetch a sale's payments, but through different paths and
        // with different element types (PagoCampo here, PosVentaFormaPagoVO there).
        return getList (url + "/venta/pagos/" + ventaId, new ParameterizedTypeReference<>() {});
    }

    public ResultadoWS cancelarPago (PosVentaPago vo) {
        // The same PosVentaPago type that agregarPago posts is sent here as the body of a DELETE
        // to the same path, so the body, not the path, identifies the payment.
        return delete (url + "venta/pago", vo, ResultadoWS.class);
    }

    public ResultadoWS marcarVentaEntregada (long ventaId, TiposComprobante tipo, LocalDateTime fecha) {
        // The enum is concatenated through its toString text and the timestamp travels as the
        // request body. For a tipo whose text is T and id 7, the path is prefix +
        // "entregas/T/7/entregado".
        return post (url + "entregas/" + tipo + "/" + ventaId + "/entregado", fecha, ResultadoWS.class);
    }

    public VentaEntrega getEntregaByVentaId (long ventaId, TiposComprobante tipo) {
        // This uses the same tipo/id path shape as marcarVentaEntregada, without the trailing
        // action segment, and reads it with GET.
        return get (url + "entregas/" + tipo + "/" + ventaId, VentaEntrega.class);
    }

    public ResultadoWS marcarEnTransito (long ventaId, TiposComprobante tipo) {
        return post (url + "entregas/" + tipo + "/" + ventaId + "/en-transito", null, ResultadoWS.class);
    }

    public List<VentaEntrega> getEntregasBySearch (EntregaSearchRequest req) {
        return postList (url + "entregas/search", req, new ParameterizedTypeReference<>() {});
    }

    public ResultadoWS generarDevolucion (Devolucion vo) {
        return post (url + "/devoluciones", vo, ResultadoWS.class);
    }

    /**
     * With an int id this issues a DELETE with the id in the path, while the Devolucion overload
     * below posts the whole object to a separate path. The argument's static type decides which
     * one runs.
     */
    public ResultadoWS cancelarDevolucion (int id) {
        return delete (url + "/devoluciones/" + id, null, ResultadoWS.class);
    }

    public ResultadoWS cancelarDevolucion (Devolucion devolucion) {
        return post (url + "/devoluciones/cancelar-dev", devolucion, ResultadoWS.class);
    }

    public List<DevolucionSearchResult> searchDevoluciones (PosVentaSearchRequest req) {
        return postList (url + "/devoluciones/search", req, new ParameterizedTypeReference<>() {
        });
    }

    public List<ResultadoRptDevolucionesFacturas> searchDevolucionesFacturas (PosVentaSearchRequest req) {
        return postList (url + "/devoluciones/searchFacturas", req, new ParameterizedTypeReference<>() {
        });
    }

    public ResultadoWS updateDevolucion (Devolucion devolucion) {
        // The path carries no id, so the PUT relies entirely on the Devolucion body to identify
        // what is updated.
        return put (url + "/devoluciones", devolucion, ResultadoWS.class);
    }

    public Devolucion getDevolucionByVenta (long id) {
        // The return is looked up by the sale id, as prefix + "venta/{id}/devolucion", not by its
        // own id.
        return get (url + "venta/" + id + "/devolucion", Devolucion.class);
    }

    public ResultadoWS generaPdfDevolucionByVenta (long id) {
        return get (url + "venta/" + id + "/devolucion/pdf", ResultadoWS.class);
    }

    public List<PosVentaFormaPagoVO> getVentaPago (long id) {
        return getList (url + "/venta/" + id + "/pagos", new ParameterizedTypeReference<>() {});
    }

    @Override
    public ResultadoWS searchClienteLeal (String codigo) {
        // The code is appended to the path exactly as the caller passes it.
        return get (url + "/leal/" + codigo, ResultadoWS.class);
    }

    public List<PosVentaHistoricoVO> getUltimasVentas (UltimasVentasRequest ultimasVentasRequest) {
        // The filters travel in the POST body, and the results are typed as historic sale records.
        return postList (url + "/ultimas-ventas", ultimasVentasRequest, new ParameterizedTypeReference<>() {});
    }
}
