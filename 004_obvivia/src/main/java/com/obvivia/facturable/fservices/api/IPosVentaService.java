/*
 * Declares the point-of-sale sales contract: reading, saving and deleting sales and drafts,
 * searching current and historical sales, product, category, analysis and loyalty reports,
 * invoicing, adding and cancelling payments, PDFs, delivery tracking and returns. Sale ids are
 * primitive long, while return ids in cancelarDevolucion are int. Write and file operations return
 * ResultadoWS; marcarFacturado is the only method here that returns void.
 */
package com.obvivia.facturable.fservices.api;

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
import com.obvivia.facturable.fservices.domain.ventas.PosVentaPago;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.movil.vos.FiltroVisita;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public interface IPosVentaService {

	PosVentaVO getById(long idVenta);

	PosVentaHistoricoVO getVentaHistoricoById(long idVentaHistorico);

	PosVentaEncabezadoConPagoVO getVentaEncabezadoConPagoVOById(long idVentaHistorico);

	/**
	 * Takes the sale, a primitive int register number and a VentaEntrega in one call.
	 */
	ResultadoWS saveVenta(PosVentaVO venta, int numCaja, VentaEntrega entrega);

	List<PosVentaVO> getBorradores();

	ResultadoWS deleteBorrador(long idVenta);

	/**
	 * Unlike deleteBorrador, which takes only the id, this also takes a boolean removerArchivos.
	 */
	ResultadoWS deleteVenta(long idVenta, boolean removerArchivos);

	/**
	 * These three searches share PosVentaSearchRequest and differ only in the VO type they return.
	 */
	List<PosVentaEncabezadoVO> searchVentas(PosVentaSearchRequest request);

	List<PosVentaHistoricoVO> searchVentasHistorico(PosVentaSearchRequest request);

	List<PosVentaEncabezadoConPagoVO> searchVentasEncabezadoConPagos(PosVentaSearchRequest request);

	List<PosVentaHistoricoVO> getUltimasVentas(UltimasVentasRequest request);

	/**
	 * Same request and result types as the returns variant below.
	 */
	List<RptVentasProductoConsolidadoResult> searchReporteVentaConsolidadoProductos(RptVentasProductoRequest request);

	List<RptVentasProductoConsolidadoResult> searchReporteDevolucionesConsolidadoProductos(
			RptVentasProductoRequest request);

	List<RptVentasCategoriaResult> getCategoriaReportePadres(RptVentasProductoRequest request);

	List<RptVentasCategoriaResult> searchCategoriasReporte(RptVentasProductoRequest request);

	List<RptAnalisisResult> getAnalisisReporte(AnalisisRequest request);

	List<RptVentasProductoResult> searchReporteVentaProductos(RptVentasProductoRequest request);

	ListaPrecioTO getListaPrecio();

	ResultadoWS facturarVenta(long idVenta);

	/**
	 * Returns void, so the caller gets no ResultadoWS to inspect.
	 */
	void marcarFacturado(PosVentaVO pos);

	List<VentasLealtadResult> searchVentasLealtad(VentaLealtadSearchRequest ventaLealtadSearchRequest);

	List<Visita> searchVisitas(FiltroVisita filtro);
	
	List<PosVentaEncabezadoConPagoVO> searchVentasMonedero(PosVentaSearchEstatusRequest request);

	/**
	 * Adding and cancelling both take a PosVentaPago, while getPagos returns PagoCampo and
	 * getVentaPago returns PosVentaFormaPagoVO, so payments are read back as different types from
	 * those written.
	 */
	ResultadoWS agregarPago(PosVentaPago pago);

	List<PagoCampo> getPagos(long idPosVenta);

	ResultadoWS cancelarPago(PosVentaPago pago);

	List<PosVentaFormaPagoVO> getVentaPago(long idVenta);

	/**
	 * Overloaded three ways; the overload is chosen at compile time from the argument's static
	 * type, and a bare null literal is ambiguous between the two object overloads.
	 */
	ResultadoWS getVentaPdf(PosVentaVO ventaVO);

	ResultadoWS getVentaPdf(PosVentaHistoricoVO ventaHistoricoVO);
	
	ResultadoWS getVentaPdf(long idVenta);

	ResultadoWS generaVentaVistaPrevia(PosVentaVO pos);

	ResultadoWS regeneraVentaPdf(long idVenta);

	/**
	 * Delivery methods key on both the long sale id and a TiposComprobante; only the delivered
	 * variant also takes a LocalDateTime.
	 */
	ResultadoWS marcarVentaEntregada(long idVenta, TiposComprobante tipo, LocalDateTime fecha);

	ResultadoWS marcarEnTransito(long idVenta, TiposComprobante tipo);

	VentaEntrega getEntregaByVentaId(long idVenta, TiposComprobante tipo);

	List<VentaEntrega> getEntregasBySearch(EntregaSearchRequest request);

	ResultadoWS generarDevolucion(Devolucion devolucion);

	/**
	 * Overloaded with an int id or a whole Devolucion.
	 */
	ResultadoWS cancelarDevolucion(int idDevolucion);

	ResultadoWS cancelarDevolucion(Devolucion devolucion);

	List<DevolucionSearchResult> searchDevoluciones(PosVentaSearchRequest request);

	List<ResultadoRptDevolucionesFacturas> searchDevolucionesFacturas(PosVentaSearchRequest request);

	ResultadoWS updateDevolucion(Devolucion devolucion);

	Devolucion getDevolucionByVenta(long idVenta);

	ResultadoWS generaPdfDevolucionByVenta(long idVenta);

	/**
	 * Takes a String identifier and returns a ResultadoWS rather than a typed result.
	 */
	ResultadoWS searchClienteLeal(String noIdentificacion);
}
