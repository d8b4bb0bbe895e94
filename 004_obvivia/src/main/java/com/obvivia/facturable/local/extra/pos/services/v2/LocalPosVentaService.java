/*
 * Serves point-of-sale sale operations in-process. Each method hands its arguments unchanged to
 * one shared PosVentaService and adds, as the last argument, the database session that
 * SessionHelper.getDbSession() returns at that moment. Nothing is cached or transformed here, so
 * results, return values and exceptions are exactly those of the delegate. Only the methods marked
 * @Override belong to IPosVentaService; the rest can be reached only through a reference typed as
 * this class. Because the session is looked up on every call and never stored, a session change in
 * SessionHelper takes effect on the next call without rebuilding this object.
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
import com.obvivia.facturable.fservices.AlmacenesService;
import com.obvivia.facturable.fservices.PosVentaService;
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.domain.ventas.PosVentaPago;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class LocalPosVentaService
        implements IPosVentaService {

    /**
     * One delegate is built per LocalPosVentaService instance, with its own new AlmacenesService
     * and ProductoService, and every method here reuses it; two instances of this class therefore
     * share no delegate or collaborator objects.
     */
    private final PosVentaService service = new PosVentaService(new AlmacenesService(), new ProductoService());

    @Override
    public PosVentaVO getById(long id) {
        // The session always goes last in the delegate call; a new pass-through method should keep
        // that argument order to match the PosVentaService signatures used throughout this class.
        return service.getById(id, SessionHelper.getDbSession());
    }

    /**
     * Not part of IPosVentaService; for the same id it returns the historical view of a sale, a
     * different type from the PosVentaVO that getById returns.
     */
    public PosVentaHistoricoVO getVentaHistoricoById(long id) {
        return service.getVentaHistoricoById(id, SessionHelper.getDbSession());
    }

    public PosVentaEncabezadoConPagoVO getVentaEncabezadoConPagoVOById(long id) {
        return service.getVentaEncabezadoConPagoVOById(id, SessionHelper.getDbSession());
    }

    @Override
    public List<PosVentaEncabezadoVO> searchVentas(final PosVentaSearchRequest request) {
        return service.searchVentas(request, SessionHelper.getDbSession());
    }

    public List<PosVentaHistoricoVO> searchVentasHistorico(final PosVentaSearchRequest request) {
        return service.searchVentasHistorico(request, SessionHelper.getDbSession());
    }

    public List<PosVentaEncabezadoConPagoVO> searchVentasEncabezadoConPagos(final PosVentaSearchRequest request) {
        return service.searchVentasEncabezadoConPagos(request, SessionHelper.getDbSession());
    }

    /**
     * idAlmacen and entrega are passed through untouched, so any check of the warehouse id or of a
     * null delivery happens in the delegate, not here.
     */
    public ResultadoWS saveVenta(final PosVentaVO vo,
                                 final int idAlmacen,
                                 final VentaEntrega entrega) {
        return service.saveVenta(vo, idAlmacen, entrega, SessionHelper.getDbSession());
    }

    @Override
    public List<PosVentaVO> getBorradores() {
        return service.getBorradores(SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteBorrador(long ventaId) {
        return service.deleteBorrador(ventaId, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS deleteVenta(long ventaId, boolean revertirSalida) {
        // revertirSalida is forwarded as given; this method does not itself decide whether the
        // sale's outgoing movement is reversed.
        return service.deleteVenta(ventaId, revertirSalida, SessionHelper.getDbSession());
    }

    public List<RptVentasProductoConsolidadoResult> searchReporteVentaConsolidadoProductos(final RptVentasProductoRequest request) {
        return service.searchReporteVentaConsolidadoProductos(request, SessionHelper.getDbSession());
    }

    public List<RptVentasCategoriaResult> searchCategoriasReporte(final RptVentasProductoRequest request) {
        return service.searchCategoriasReporte(request, SessionHelper.getDbSession());
    }

    public List<RptVentasCategoriaResult> getCategoriaReportePadres(final RptVentasProductoRequest req) {
        return service.getCategoriaReportePadres(req, SessionHelper.getDbSession());
    }

    public List<RptAnalisisResult> getAnalisisReporte(final AnalisisRequest analisisRequest) {
        return service.getAnalisisReporte(analisisRequest, SessionHelper.getDbSession());
    }

    public List<RptVentasProductoResult> searchReporteVentaProductos(final RptVentasProductoRequest request) {
        return service.searchReporteVentaProductos(request, SessionHelper.getDbSession());
    }

    public ListaPrecioTO getListaPrecio() {
        return service.getListaPrecio(SessionHelper.getDbSession());
    }

    /**
     * facturarVenta needs only the sale id and reports back through a ResultadoWS, whereas
     * marcarFacturado takes the whole VO and returns nothing, so its callers get no result object
     * to inspect.
     */
    public ResultadoWS facturarVenta(final long ventaId) {
        return service.facturarVenta(ventaId, SessionHelper.getDbSession());
    }

    public void marcarFacturado(final PosVentaVO vo) {
        service.marcarFacturado(vo, SessionHelper.getDbSession());
    }

    @Override
    public List<VentasLealtadResult> searchVentasLealtad(final VentaLealtadSearchRequest request) {
        return service.searchVentasLealtad(request, SessionHelper.getDbSession());
    }

    public List<Visita> searchVisitas(final FiltroVisita filtroVisita) {
        return service.searchVisitas(filtroVisita, SessionHelper.getDbSession());
    }

    public List<PosVentaEncabezadoConPagoVO> searchVentasMonedero(final PosVentaSearchEstatusRequest req) {
        return service.searchVentasMonedero(req, SessionHelper.getDbSession());
    }

    /**
     * getVentaPdf has three overloads that pick the matching delegate overload by argument type:
     * PosVentaVO, long id or PosVentaHistoricoVO. A bare null argument matches both object
     * overloads and does not compile without a cast.
     */
    public ResultadoWS getVentaPdf(final PosVentaVO vo) {
        return service.getVentaPdf(vo, SessionHelper.getDbSession());
    }

    public ResultadoWS generaVentaVistaPrevia(final PosVentaVO vo) {
        // The delegate method is spelled generavistaPrevia; search for that name, not
        // generaVentaVistaPrevia, when tracing this call.
        return service.generavistaPrevia(vo, SessionHelper.getDbSession());
    }

    public ResultadoWS getVentaPdf(final long id) {
        return service.getVentaPdf(id, SessionHelper.getDbSession());
    }

    public ResultadoWS getVentaPdf(final PosVentaHistoricoVO vo) {
        return service.getVentaPdf(vo, SessionHelper.getDbSession());
    }

    public ResultadoWS regeneraVentaPdf(final long id) {
        // Forwards to the delegate's regeneraPdf; the public name here differs from the
        // delegate's.
        return service.regeneraPdf(id, SessionHelper.getDbSession());
    }

    public ResultadoWS agregarPago(final PosVentaPago vo) {
        // Forwards to agregarVentaCreditoPago, the delegate's name for this operation;
        // cancelarPago likewise maps to cancelarVentaCreditoPago.
        return service.agregarVentaCreditoPago(vo, SessionHelper.getDbSession());
    }

    public List<PagoCampo> getPagos(final long ventaId) {
        // getAllPagosVentaCredito takes an int id, so the long received here is cast to int before
        // the call.
        return service.getAllPagosVentaCredito((int) ventaId, SessionHelper.getDbSession());
    }

    public ResultadoWS cancelarPago(final PosVentaPago pago) {
        return service.cancelarVentaCreditoPago(pago, SessionHelper.getDbSession());
    }

    public ResultadoWS marcarVentaEntregada(final long ventaId, final TiposComprobante tipo, final LocalDateTime fecha) {
        // tipo and fecha are forwarded as received; the delivery timestamp comes from the caller
        // and is not read from the clock here.
        return service.marcarVentaEntregada(ventaId, tipo, fecha, SessionHelper.getDbSession());
    }

    public VentaEntrega getEntregaByVentaId(final long ventaId, final TiposComprobante tipo) {
        return service.getEntregaByVentaId(ventaId, tipo, SessionHelper.getDbSession());
    }

    public ResultadoWS marcarEnTransito(final long ventaId, final TiposComprobante tipo) {
        return service.marcarEnTransito(ventaId, tipo, SessionHelper.getDbSession());
    }

    public List<VentaEntrega> getEntregasBySearch(final EntregaSearchRequest req) {
        return service.getEntregasBySearch(req, SessionHelper.getDbSession());
    }

    public ResultadoWS generarDevolucion(final Devolucion devolucion) {
        return service.generarDevolucion(devolucion, SessionHelper.getDbSession());
    }

    /**
     * cancelarDevolucion is overloaded on either an int id or a full Devolucion. This id is an
     * int, while the sale ids elsewhere in this class are long.
     */
    public ResultadoWS cancelarDevolucion(final int id) {
        return service.cancelarDevolucion(id, SessionHelper.getDbSession());
    }

    public ResultadoWS cancelarDevolucion(final Devolucion devolucion) {
        return service.cancelarDevolucion(devolucion, SessionHelper.getDbSession());
    }

    public List<DevolucionSearchResult> searchDevoluciones(final PosVentaSearchRequest req) {
        return service.searchDevoluciones(req, SessionHelper.getDbSession());
    }

    public List<ResultadoRptDevolucionesFacturas> searchDevolucionesFacturas(final PosVentaSearchRequest req) {
        return service.searchDevolucionesFacturas(req, SessionHelper.getDbSession());
    }

    public ResultadoWS updateDevolucion(final Devolucion devolucion) {
        return service.updateDevolucion(devolucion, SessionHelper.getDbSession());
    }

    public Devolucion getDevolucionByVenta(final long ventaId) {
        return service.getDevolucionByVenta(ventaId, SessionHelper.getDbSession());
    }

    public ResultadoWS generaPdfDevolucionByVenta(final long ventaId) {
        return service.generaPdfDevolucionByVenta(ventaId, SessionHelper.getDbSession());
    }

    public List<PosVentaFormaPagoVO> getVentaPago(final long id) {
        return service.getVentaPago(id, SessionHelper.getDbSession());
    }

    public List<RptVentasProductoConsolidadoResult> searchReporteDevolucionesConsolidadoProductos(final RptVentasProductoRequest req) {
        return service.searchReporteDevolucionesConsolidadoProductos(req, SessionHelper.getDbSession());
    }

    @Override
    public ResultadoWS searchClienteLeal(final String codigo) {
        return service.searchClienteLeal(codigo, SessionHelper.getDbSession());
    }

    public List<PosVentaHistoricoVO> getUltimasVentas(final UltimasVentasRequest ultimasVentasRequest) {
        return service.getUltimasVentas(ultimasVentasRequest, SessionHelper.getDbSession());
    }

}
