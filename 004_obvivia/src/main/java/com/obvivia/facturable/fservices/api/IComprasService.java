/*
 * Declares the purchasing and inventory service contract. It covers suppliers and supplier types,
 * requisitions, purchase orders, goods receipts, stock counts, revaluations, transfers and
 * transfer requests, pending supplier invoices, multi-invoice payments, reports and PDF
 * regeneration. Operations that change data mostly return ResultadoWS, while lookups return
 * transfer or value objects, or lists of them. The interface holds no state of its own, so any
 * required order of calls or any persistence rule belongs to the implementing class.
 */
package com.obvivia.facturable.fservices.api;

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
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;
import com.obvivia.facturable.fservices.domain.compras.ProveedorCompleto;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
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

public interface IComprasService {
	/**
	 * Saving takes the richer ProveedorCompleto domain object, while searches and lookups hand
	 * back ProveedorVO, so a search result cannot be passed back here directly.
	 */
	public ResultadoWS saveProveedor(ProveedorCompleto proveedor);
	public List<ProveedorVO> searchProveedor(ProveedorVO filtro);
	public ResultadoWS deleteProveedor(int idProveedor);
	public ResultadoWS reporteProveedor(ProveedorVO filtro);
	public List<ProveedorVO> getProveedoresTodosActivos();
	public List<ProveedorVO> getProveedoresActivos();
	/**
	 * The product id is a boxed Integer, so callers may pass null here, unlike the primitive int
	 * ids used by most other lookups.
	 */
	public List<ProveedorProductoEquivalenciaVO> getProveedoresProducto(Integer idProducto);
	public ProveedorVO getProveedorById(int idProveedor);
	public GastosLogisticosTO getGastoReciboMercancias(int idRecibo);
	/**
	 * The returned RequisicionAsignacionVO list has the same element type that
	 * generarOrdenesBaseRequisiciones accepts, so a caller can summarise requisitions here and
	 * pass the result on to generate orders.
	 */
	public List<RequisicionAsignacionVO> getRequisicionResumenAsignacionData(List<RequisicionTO> data);
	public List<ProductoBase> getProductosComprables(int idTipoProducto);
	/**
	 * Supplier id comes before product id here, the reverse of getProductoOrdenCompra. Both are
	 * int, so swapped arguments still compile.
	 */
	public List<ProveedorEquivalencia> getEquivalenciasByProveedor(int proveedorId,int productoId);
	public List<ProductoProveedor> getProductosRelacionadosProveedor(int idProveedor);
	public List<PoliticaGrupoAsignacionTO> getPoliticasRelacionadasProveedor(Integer idProveedor);
	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor);
	public List<CfdProveedorCentroCostoTO> getCentrosCostosCfdProveedor(Integer idCfdProveedor);
	/**
	 * Pairs a comprobante id with the cost-centre rows to attach to it. Reading them back goes
	 * through getCentrosCostosCfdProveedor with the same id.
	 */
	public ResultadoWS agregarCentrosCostosCfdProveedor(int idComprobante, List<CfdProveedorCentroCostoTO> centrosCosto);
	public List<OrdenCompraTO> searchOrdenesCompra(FiltroOrdenCompraVO filtro);
	public ResultadoWS saveOrdenCompra(OrdenCompraTO ordenCompra);
	public List<GastosLogisticosTO> searchGastosLogistico(FiltroGastosLogisticosVO filtro);
	public ResultadoWS saveGastosLogisticos(GastosLogisticosTO gastosLogisticos);
	public ResultadoWS saveTraspasos(TraspasoTO traspaso);
	public ResultadoWS saveSolicitudTraspasos(SolicitudTraspasoTO solicitudTraspaso);
	public ResultadoWS deleteSolicitudTraspasos(int idSolicitudTraspasos);

	/**
	 * The search returns ReciboMercanciasVO rows, whereas findRecibo and the save and PDF methods
	 * work with the ReciboMercanciasTO type.
	 */
	public List<ReciboMercanciasVO> searchReciboMercancias(FiltroReciboMercaciasVO filtro);
	public List<RequisicionTO> searchRequisiciones(FiltroRequisicionVO filtro);
	public List<ConteoTO> searchConteos(FiltroConteoVO filtro);
	public List<ReevaluacionTO> searchReevaluaciones(FiltroReevaluacionVO filtro);
	/**
	 * Transfer searches reuse the transfer-request filter type, so one FiltroSolicitudTraspasoVO
	 * instance can drive both this and searchSolicitudTraspasos.
	 */
	public List<TraspasoTO> searchTraspasos(FiltroSolicitudTraspasoVO filtro);
	public List<SolicitudTraspasoTO> searchSolicitudTraspasos(FiltroSolicitudTraspasoVO filtro);
	public ResultadoWS saveReciboMercancias(ReciboMercanciasTO recibo);
	public List<ReciboMercanciasAduanaTO> searchReciboMercanciasAduanaByPartida(int idPartida);
	public List<ProductoAduanaTO> searchProductoAduanaByProducto(int idProducto);
	public List<ReciboMercanciasAduanaTO> getInfoAduanaByReciboMercancia(int idRecibo);
	public ResultadoWS saveRequisicion(RequisicionTO requisicion);
	public ResultadoWS deleteRequisicion(int idRequisicion);
	
	/**
	 * Saving and afectarConteo accept the same ConteoTO type but are separate operations, and each
	 * returns its own ResultadoWS.
	 */
	public ResultadoWS saveConteo(ConteoTO conteo);
	public ResultadoWS afectarConteo(ConteoTO conteo);
	public ResultadoWS saveReevaluacion(ReevaluacionTO reevaluacion);
	/**
	 * Produces goods-receipt line objects from a purchase order rather than a ResultadoWS, so
	 * nothing in this signature reports a saved receipt.
	 */
	public List<ReciboMercanciasPartidaTO> agregarOrdenCompraPartidasRecibo(OrdenCompraTO orden);
	/**
	 * Mirrors the order-to-receipt helper for transfers: it builds transfer lines from a transfer
	 * request and returns them as a list.
	 */
	public List<TraspasoPartidaTO> agregarSolicitudTraspasoPartidasTraspaso(SolicitudTraspasoTO solicitudTraspaso); 
	
	public List<ProductoInventarioVO> getProductosRequisiciones(FiltroBusquedaProductoVO filtro);
	
	
	public List<ProductoCompra> getProductosOrdenesCompra(FiltroBusquedaProductoVO filtro);
	/**
	 * Takes product id first and supplier id second, the opposite of getEquivalenciasByProveedor.
	 */
	public ProductoCompra getProductoOrdenCompra(int productoId,int proveedorId);
	
	/**
	 * These three queries share the FiltroCfdProveedorPorPagar filter, giving a detailed list, an
	 * overdue list and a per-supplier summary from one set of criteria.
	 */
	public List<CfdProveedorResultadoVO> getComprobantesPendientesDePago(FiltroCfdProveedorPorPagar filtro);
	public List<CfdProveedorResultadoVO> getComprobantesPendientesDePagoVencidos(FiltroCfdProveedorPorPagar filtro);
	public List<ResumenVencimientoProveedorVO>getResumenVencimientos(FiltroCfdProveedorPorPagar filtro);
	public ResultadoWS generarOrdenesBaseRequisiciones(List<RequisicionAsignacionVO> ordenes);
	
	/**
	 * Every find method takes a boxed Integer id and returns a single object rather than a list or
	 * a ResultadoWS.
	 */
	public ConteoTO findConteo(Integer id);
	public ReevaluacionTO findReevaluacion(Integer id);
	public TraspasoTO findTraspaso(Integer id);
	public SolicitudTraspasoTO findSolicitudTraspaso(Integer id);
	public RequisicionTO findRequisicion(Integer id);
	public OrdenCompraTO findOrden(Integer id);
	public ReciboMercanciasTO findRecibo(Integer id);
	
	/**
	 * A payment is described by one PagoMultipleVO. Earlier payments are listed through getPagos,
	 * and getInformacionPagosByPagosMultiples returns their details.
	 */
	public ResultadoWS pagar(PagoMultipleVO pmVO);
	/**
	 * Approval and rejection return void, so a failure can only reach the caller as an exception.
	 */
	public void aprovarOC(int ordenCompra);
	public void rechazarOC(int ordenCompra);
	
	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteProveedoresVO filtro);
	public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos();
	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteProveedoresVO filtro);
	public ResultadoWS regeneraRequisicionPdf(RequisicionTO requisicion);
	public ResultadoWS regeneraOrdenCompraPdf(OrdenCompraTO orden);
	/**
	 * The receipt PDF can be obtained from a full ReciboMercanciasTO or from an id alone, while
	 * the regenera variant takes the TO.
	 */
	public ResultadoWS getReciboMercanciasPdf(ReciboMercanciasTO recibo);
	public ResultadoWS getReciboMercanciaPdf(int idRecibo);
	public ResultadoWS regeneraReciboMercanciaPdf(ReciboMercanciasTO recibo);
	public List<String> getEmailProveedor(int idProveedor);
	public ResultadoWS finalizarOrdenCompra(OrdenCompraTO orden);
	public ResultadoWS eliminarOrdenCompra(OrdenCompraTO orden);
	public ResultadoWS finalizarRequisicion(RequisicionTO requisicion);
	/**
	 * The company id and currency are passed explicitly instead of being read from the supplier
	 * object.
	 */
	public ResultadoWS regeneraCuentaContableProveedor(ProveedorVO proveedor,int idEmpresa,MonedaTO moneda);
	public List<DescuentoProveedorTO> getDescuentosProntoPagoProveedor(Integer idProveedor);
	public List<BusquedaPagoMultipleVO> getPagos(FiltroPagoMultipleVO filtro); 
	
	public List<CuentaContableRelacionTO> getColumnasExcelProveedoresCuentasRelacionadas();
	public List<TipoProveedorTO> getTiposProveedor();
	public List<TipoProveedorTO> searchTiposProveedor(TipoProveedorTO filtro);
	public ResultadoWS saveTipoProveedor(TipoProveedorTO tipo);
	/**
	 * Unlike deleteProveedor, which takes an int id, supplier-type deletion takes the whole
	 * TipoProveedorTO.
	 */
	public ResultadoWS deleteTipoProveedor(TipoProveedorTO tipo);
	
	/**
	 * Takes no arguments, so the policy parameters it returns cannot vary with any input from the
	 * caller.
	 */
	public PoliticasCompraParams getParamsPoliticas();
	public ResultadoWS regeneraSolicitudTraspasoPdf(SolicitudTraspasoTO solicitud);
	public ResultadoWS regeneraTraspasoPdf(TraspasoTO traspaso);
	
	public List<InformacionPagoProveedorVO> getInformacionPagosByPagosMultiples(Integer idPagoMultiple);
	/**
	 * Both outgoing-goods lookups key on a parent id plus a TipoOrigenSalida. The same id can
	 * therefore identify different records depending on the origin passed.
	 */
	public SalidaMercanciasTO getSalidaMercanciaByIdVenta(Integer idPadre,TipoOrigenSalida origen);
	public SalidaMercanciasTO getSalidaMercanciaByAuditoria(Integer idPadre,TipoOrigenSalida origen);
}
