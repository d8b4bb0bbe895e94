/*
 * Makes the purchasing and inventory operations of IComprasService available in-process by passing
 * each call to one ComprasService. Every method forwards its arguments unchanged. It then adds, as
 * the last argument, the database session that SessionHelper.getDbSession() returns at that
 * moment, and gives back the backend's result untouched. The operations cover suppliers, purchase
 * orders, requisitions, goods receipts, transfers, counts, revaluations, payments and supplier
 * reports. Apart from the single backend field, nothing is shared between calls, and this class
 * imposes no order of calls of its own.
 */
package com.obvivia.facturable.local.services;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompraParams;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorProductoEquivalenciaVO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.InformacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.ComprasService;
import com.obvivia.facturable.fservices.ProductoService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;
import com.obvivia.facturable.fservices.domain.compras.ProveedorCompleto;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.inventarios.vo.FiltroGastosLogisticosVO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
import com.obvivia.facturable.inventarios.vo.FiltroRequisicionVO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * The session is looked up again on every call rather than stored. A session change made through
 * SessionHelper therefore applies to the next call without rebuilding this object.
 */
public class LocalComprasService implements IComprasService {

  /**
   * This field is created eagerly with its own new ProductoService, so each LocalComprasService
   * has a separate backend pair. Because the field is final, every method uses the same instance
   * for the object's lifetime.
   */
  private final ComprasService service = new ComprasService(new ProductoService());

  @Override
  public ResultadoWS saveProveedor(ProveedorCompleto entidad) {
    return service.saveProveedor(entidad, SessionHelper.getDbSession());
  }

  @Override
  public List<ProveedorVO> searchProveedor(ProveedorVO entidad) {
    return service.searchProveedor(entidad, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS deleteProveedor(int proveedorId) {
    return service.deleteProveedor(proveedorId, SessionHelper.getDbSession());
  } //REPORTE PROVEEDOR

  @Override
  public ResultadoWS reporteProveedor(ProveedorVO proveedorVO) {
    return service.getExcelProveedores(proveedorVO, SessionHelper.getDbSession());
  }

  @Override
  public List<ProveedorVO> getProveedoresActivos() {
    return service.getProveedoresActivos(SessionHelper.getDbSession());
  }

  @Override
  public List<ProveedorVO> getProveedoresTodosActivos() {
    return service.getProveedoresTodosActivos(SessionHelper.getDbSession());
  }

  @Override
  public List<ProveedorProductoEquivalenciaVO> getProveedoresProducto(Integer idProducto) {
    return service.getProveedoresProducto(idProducto, SessionHelper.getDbSession());
  }

  @Override
  public ProveedorVO getProveedorById(int proveedorId) {
    return service.getProveedorById(proveedorId, SessionHelper.getDbSession());
  }

  @Override
  public GastosLogisticosTO getGastoReciboMercancias(int idRecibo) {
    return service.getGastoReciboMercancias(idRecibo, SessionHelper.getDbSession());
  }

  @Override
  public List<RequisicionAsignacionVO> getRequisicionResumenAsignacionData(List<RequisicionTO> requisiciones) {
    return service.getRequisicionResumenAsignacionData(requisiciones, SessionHelper.getDbSession());
  }

  @Override
  public List<ProductoBase> getProductosComprables(int idTipoProducto) {
    return service.getProductosComprables(idTipoProducto, SessionHelper.getDbSession());
  }

  public List<ProveedorEquivalencia> getEquivalenciasByProveedor(int proveedorId, int productoId) {
    return service.getEquivalenciasByProveedor(proveedorId, productoId, SessionHelper.getDbSession());
  }

  @Override
  public List<ProductoProveedor> getProductosRelacionadosProveedor(int proveedorId) {
    return service.getProductosRelacionadosProveedor(proveedorId, SessionHelper.getDbSession());
  }

  @Override
  public List<PoliticaGrupoAsignacionTO> getPoliticasRelacionadasProveedor(Integer idProveedor) {
    return service.getPoliticasRelacionadasProveedor(idProveedor, SessionHelper.getDbSession());
  }

  @Override
  public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor) {
    return service.getCentrosCostosProveedor(idProveedor, SessionHelper.getDbSession());
  }

  @Override
  public List<CfdProveedorCentroCostoTO> getCentrosCostosCfdProveedor(Integer idCfd) {
    return service.getCentrosCostosCfdProveedor(idCfd, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS agregarCentrosCostosCfdProveedor(int idCfd, List<CfdProveedorCentroCostoTO> listCC) {
    return service.agregarCentrosCostosCfdProveedor(idCfd, listCC, SessionHelper.getDbSession());
  }

  @Override
  public List<OrdenCompraTO> searchOrdenesCompra(FiltroOrdenCompraVO filtro) {
    return service.searchOrdenesCompra(filtro, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveOrdenCompra(OrdenCompraTO entidad) {
    return service.saveOrdenCompra(entidad, SessionHelper.getDbSession());
  }

  public List<GastosLogisticosTO> searchGastosLogistico(FiltroGastosLogisticosVO filtro) {
    return service.searchGastosLogistico(filtro, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveGastosLogisticos(GastosLogisticosTO entidad) {
    return service.saveGastosLogisticos(entidad, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveTraspasos(TraspasoTO entidad) {
    return service.saveTraspasos(entidad, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveSolicitudTraspasos(SolicitudTraspasoTO entidad) {
    return service.saveSolicitudTraspasos(entidad, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS deleteSolicitudTraspasos(int idSolicitud) {
    return service.deleteSolicitudTraspasos(idSolicitud, SessionHelper.getDbSession());
  }

  @Override
  public List<ReciboMercanciasVO> searchReciboMercancias(FiltroReciboMercaciasVO filtro) {
    return service.searchReciboMercancias(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<RequisicionTO> searchRequisiciones(FiltroRequisicionVO filtro) {
    return service.searchRequisiciones(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<ConteoTO> searchConteos(FiltroConteoVO filtro) {
    return service.searchConteos(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<ReevaluacionTO> searchReevaluaciones(FiltroReevaluacionVO filtro) {
    return service.searchReevaluaciones(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<TraspasoTO> searchTraspasos(FiltroSolicitudTraspasoVO filtro) {
    return service.searchTraspasos(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<SolicitudTraspasoTO> searchSolicitudTraspasos(FiltroSolicitudTraspasoVO filtro) {
    return service.searchSolicitudTraspasos(filtro, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveReciboMercancias(ReciboMercanciasTO entidad) {
    return service.saveReciboMercancias(entidad, SessionHelper.getDbSession());
  }

  public List<ReciboMercanciasAduanaTO> searchReciboMercanciasAduanaByPartida(int idPartida) {
    return service.searchReciboMercanciasAduanaByPartida(idPartida, SessionHelper.getDbSession());
  }

  @Override
  public List<ProductoAduanaTO> searchProductoAduanaByProducto(int idProducto) {
    return service.searchProductoAduanaByProducto(idProducto, SessionHelper.getDbSession());
  }
  @Override
  public List<ReciboMercanciasAduanaTO> getInfoAduanaByReciboMercancia(int idRecibo) {
    return service.getInfoAduanaByReciboMercancia(idRecibo, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveRequisicion(RequisicionTO requisicion) {
    return service.saveRequisicion(requisicion, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS deleteRequisicion(int idRequisicion) {
    return service.deleteRequisicion(idRequisicion, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveConteo(ConteoTO entidad) {
    return service.saveConteo(entidad, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS afectarConteo(ConteoTO conteo) {
    return service.afectarConteo(conteo, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveReevaluacion(ReevaluacionTO entidad) {
    return service.saveReevaluacion(entidad, SessionHelper.getDbSession());
  }

  @Override
  public List<ReciboMercanciasPartidaTO> agregarOrdenCompraPartidasRecibo(OrdenCompraTO orden) {
    return service.agregarOrdenCompraPartidasRecibo(orden, SessionHelper.getDbSession());
  }

  @Override
  public List<TraspasoPartidaTO> agregarSolicitudTraspasoPartidasTraspaso(SolicitudTraspasoTO solicitud) {
    return service.agregarSolicitudTraspasoPartidasTraspaso(solicitud, SessionHelper.getDbSession());
  }

  @Override
  public List<ProductoInventarioVO> getProductosRequisiciones(FiltroBusquedaProductoVO filtro) {
    return service.getProductosRequisiciones(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<ProductoCompra> getProductosOrdenesCompra(FiltroBusquedaProductoVO filtro) {
    return service.getProductosOrdenesCompra(filtro, SessionHelper.getDbSession());
  }

  @Override
  public ProductoCompra getProductoOrdenCompra(int productoId, int proveedorId) {
    return service.getProductoOrdenCompra(productoId, proveedorId, SessionHelper.getDbSession());
  }

  @Override
  public List<CfdProveedorResultadoVO> getComprobantesPendientesDePago(FiltroCfdProveedorPorPagar filtro) {
    return service.getComprobantesPendientesDePago(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<CfdProveedorResultadoVO> getComprobantesPendientesDePagoVencidos(FiltroCfdProveedorPorPagar filtro) {
    return service.getComprobantesPendientesDePagoVencidos(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<ResumenVencimientoProveedorVO> getResumenVencimientos(FiltroCfdProveedorPorPagar filtro) {
    return service.getResumenVencimientos(filtro, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS generarOrdenesBaseRequisiciones(List<RequisicionAsignacionVO> asignaciones) {
    return service.generarOrdenesBaseRequisiciones(asignaciones, SessionHelper.getDbSession());
  }

  @Override
  public ConteoTO findConteo(Integer idConteo) {
    return service.findConteo(idConteo, SessionHelper.getDbSession());
  }

  @Override
  public ReevaluacionTO findReevaluacion(Integer idReevaluacion) {
    return service.findReevaluacion(idReevaluacion, SessionHelper.getDbSession());
  }

  @Override
  public TraspasoTO findTraspaso(Integer idTraspaso) {
    return service.findTraspaso(idTraspaso, SessionHelper.getDbSession());
  }

  @Override
  public SolicitudTraspasoTO findSolicitudTraspaso(Integer idTraspaso) {
    return service.findSolicitudTraspaso(idTraspaso, SessionHelper.getDbSession());
  }

  @Override
  public RequisicionTO findRequisicion(Integer idRequisicion) {
    return service.findRequisicion(idRequisicion, SessionHelper.getDbSession());
  }

  @Override
  public OrdenCompraTO findOrden(Integer id) {
    return service.findOrden(id, SessionHelper.getDbSession());
  }

  @Override
  public ReciboMercanciasTO findRecibo(Integer id) {
    return service.findRecibo(id, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS pagar(PagoMultipleVO cobro) {
    return service.pagar(cobro, SessionHelper.getDbSession());
  }

  @Override
  public void aprovarOC(int orderCompraId) {
    service.autorizarOC(orderCompraId, true, SessionHelper.getDbSession());
  }

  @Override
  public void rechazarOC(int orderCompraId) {
    service.autorizarOC(orderCompraId, false, SessionHelper.getDbSession());
  }

  @Override
  public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteProveedoresVO filtro) {
    return service.getRptAntiguedadSaldos(filtro, SessionHelper.getDbSession());
  }

  public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos() {
    return service.getPeriodosAntiguedadSaldos(SessionHelper.getDbSession());
  }

  @Override
  public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteProveedoresVO filtro) {
    return service.getRptEstadoDeCuenta(filtro, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS regeneraRequisicionPdf(RequisicionTO requisicion) {
    return service.regeneraRequisicionPdf(requisicion, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS regeneraOrdenCompraPdf(OrdenCompraTO pedido) {
    return service.regeneraOrdenCompraPdf(pedido, SessionHelper.getDbSession());
  }

  /**
   * There are three receipt PDF paths. This one takes the full TO, getReciboMercanciaPdf takes
   * only an id, and regeneraReciboMercanciaPdf calls a separate regenerate method. They reach
   * different backend methods, so changing one does not affect the others.
   */
  public ResultadoWS getReciboMercanciasPdf(ReciboMercanciasTO reciboMercanciasTO) {
    return service.getReciboMercanciasPdf(reciboMercanciasTO, SessionHelper.getDbSession());
  }
  @Override
  public ResultadoWS getReciboMercanciaPdf(int idRecibo) {
    return service.getReciboMercanciaPdf(idRecibo, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS regeneraReciboMercanciaPdf(ReciboMercanciasTO reciboMercanciasTO) {
    return service.regeneraReciboMercanciaPdf(reciboMercanciasTO, SessionHelper.getDbSession());
  }
  @Override
  public List<String> getEmailProveedor(int proveedorId) {
    return service.getEmailProveedor(proveedorId, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS finalizarOrdenCompra(OrdenCompraTO orden) {
    return service.finalizarOrdenCompra(orden, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS eliminarOrdenCompra(OrdenCompraTO ordenCompraTO) {
    return service.eliminarOrdenCompra(ordenCompraTO, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS finalizarRequisicion(RequisicionTO requisicion) {
    return service.finalizarRequisicion(requisicion, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS regeneraCuentaContableProveedor(ProveedorVO proveedorVO, int idTipo, MonedaTO moneda) {
    return service.regeneraCuentaContableProveedor(proveedorVO, idTipo, moneda, SessionHelper.getDbSession());
  }

  @Override
  public List<DescuentoProveedorTO> getDescuentosProntoPagoProveedor(Integer idProveedor) {
    return service.getDescuentosProntoPagoProveedor(idProveedor, SessionHelper.getDbSession());
  }

  @Override
  public List<BusquedaPagoMultipleVO> getPagos(FiltroPagoMultipleVO filtro) {
    return service.getPagos(filtro, SessionHelper.getDbSession());
  }

  @Override
  public List<CuentaContableRelacionTO> getColumnasExcelProveedoresCuentasRelacionadas() {
    return service.getColumnasExcelProveedoresCuentasRelacionadas(SessionHelper.getDbSession());
  }

  @Override
  public List<TipoProveedorTO> getTiposProveedor() {
    return service.getTiposProveedor(SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS saveTipoProveedor(TipoProveedorTO tipo) {
    return service.saveTipoProveedor(tipo, SessionHelper.getDbSession());
  }

  public List<TipoProveedorTO> searchTiposProveedor(TipoProveedorTO tipoProveedorTO) {
    return service.searchTiposProveedor(tipoProveedorTO, SessionHelper.getDbSession());
  }

  /**
   * Deletion takes the whole TO rather than an id, so the backend decides which fields identify
   * the record.
   */
  public ResultadoWS deleteTipoProveedor(TipoProveedorTO tipoProveedorTO) {
    return service.deleteTipoProveedor(tipoProveedorTO, SessionHelper.getDbSession());
  }

  public PoliticasCompraParams getParamsPoliticas() {
    return service.getParamsPoliticas(SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS regeneraSolicitudTraspasoPdf(SolicitudTraspasoTO solicitudTraspasoTO) {
    return service.regeneraSolicitudTraspasoPdf(solicitudTraspasoTO, SessionHelper.getDbSession());
  }

  @Override
  public ResultadoWS regeneraTraspasoPdf(TraspasoTO traspasoTO) {
    return service.regeneraTraspasoPdf(traspasoTO, SessionHelper.getDbSession());
  }

  @Override
  public List<InformacionPagoProveedorVO> getInformacionPagosByPagosMultiples(Integer id) {
    return service.getInformacionPagosByPagosMultiples(id, SessionHelper.getDbSession());
  }

  @Override
  public SalidaMercanciasTO getSalidaMercanciaByIdVenta(Integer idPadre, TipoOrigenSalida tipoOrigenSalida) {
    return service.getSalidaMercanciaByIdVenta(idPadre, tipoOrigenSalida, SessionHelper.getDbSession());
  }

  public SalidaMercanciasTO getSalidaMercanciaByAuditoria(Integer idPadre, TipoOrigenSalida tipoOrigenSalida){
    return service.getSalidaMercanciaByAuditoria(idPadre, tipoOrigenSalida, SessionHelper.getDbSession());
  }

}
