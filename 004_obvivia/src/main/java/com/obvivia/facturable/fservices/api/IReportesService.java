/*
 * Declares the reporting contract: customer collection, invoicing, sales, margin, credit note,
 * statement and aging reports, supplier reports, remisiones reports, accounting statements with
 * previews, SAT export files, purchase reports, and service-order and commission reports. Many
 * reports come in groups that share one filter class, with a preview method returning a typed list
 * and PDF or Excel methods returning a ResultadoWS. As an interface, it keeps no state and fixes
 * no call order, so a caller may ask for a file without first calling its preview.
 */
package com.obvivia.facturable.fservices.api;

import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoIngresosRecibidos;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoVentasPorVendedor;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReportePorFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisMargen;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoComprasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoFacturasCanceladas;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoNotaDeCredito;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.contabilidad.vo.BalanceGeneralAcumuladoVO;
import com.obvivia.facturable.contabilidad.vo.BalanzaComprobacionAcumulativa;
import com.obvivia.facturable.contabilidad.vo.CuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroProyectosRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.contabilidad.vo.RequestReporteFinancieroAsincrono;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoArchivoExportacionSat;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.FiltroReporteComisionesVO;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import java.util.List;

public interface IReportesService {


	/**
	 * Collection, invoicing, income and order reports take FiltroReporteVO and return lists whose
	 * element type differs per report.
	 */
	public List<ResultadoCobranzaGeneral> getRptCobranza(FiltroReporteVO filtros);
	
	/**
	 * Shares filter and result types with getRptCobranza and getRptRemisionesCobranzaGeneral.
	 */
	public List<ResultadoCobranzaGeneral> getRptCobranzaConsolidado(FiltroReporteVO filtros);

	public List<ReportePorFacturaVO> getRptFacturacionGeneral(FiltroReporteVO filtros);
		
	public List<ResultadoIngresosRecibidos> getRptIngresosRecibidos(FiltroReporteVO filtros);

	/**
	 * Product sales and margin analysis take FiltroReporteVentasProductoVO instead of the
	 * FiltroReporteVO used by the surrounding customer reports.
	 */
	public List<ResultadoVentasPorProducto> getRptVentasPorProducto(FiltroReporteVentasProductoVO filtros);

	public List<ResultadoAnalisisMargen> getRptAnalisisMargen(FiltroReporteVentasProductoVO filtros);

	public List<ResultadoAnalisisPedido> getRptAnalisisPedidos(FiltroReporteVO filtros);
	
	/**
	 * Takes RptVentasProductoRequest; getExcelRptventasPorProductoDetalle takes the same type, so
	 * one request object can serve both the list and the Excel form.
	 */
	public List<RptVentasProductoResult> ventasPorProductoDetalle(RptVentasProductoRequest filtros);

	public List<ResultadoVentasPorVendedor> getRptVentasPorVendedor(FiltroReporteVO filtros);

	public List<ResultadoNotaDeCredito> getRptNotasCredito(FiltroReporteVO filtros);

	public List<ResultadoFacturasCanceladas> getRptFacturasCanceladas(FiltroReporteVO filtros);
	

	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteVO filtros);
	
	/**
	 * The three account-statement methods have identical signatures, so a caller chooses the
	 * variant by method name alone; the arguments cannot tell them apart.
	 */
	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico(FiltroReporteVO filtros);
	
	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico2(FiltroReporteVO filtros);

	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteVO filtros);

	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldosHistorico(FiltroReporteVO filtros);

	//catalogos de periodos de antiguedad de saldos
	public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos();


	/**
	 * These three comparative reports have no list preview here; each returns its workbook inside
	 * a ResultadoWS.
	 */
	public ResultadoWS getReporteComparativoExcel(FiltroReporteVO filtros);
	public ResultadoWS getReporteComparativoVendedorExcel(FiltroReporteVO filtros);
	public ResultadoWS getReporteComparativoVendedorProductoExcel(FiltroReporteVO filtros);

	/**
	 * Supplier aging and payments return one ReporteProveedoresVO, while the supplier statement
	 * returns a list of them, all from FiltroReporteProveedoresVO.
	 */
	public ReporteProveedoresVO getRptAntiguedadSaldosProveedor(FiltroReporteProveedoresVO filtros);
	public List<ReporteProveedoresVO> getRptEstadoDeCuentaProveedor(FiltroReporteProveedoresVO filtros);
	public ReporteProveedoresVO getRptPagosProveedor(FiltroReporteProveedoresVO filtros);

	
	/**
	 * This remisiones group uses FiltroReporteVO and reuses the invoice-side result types
	 * FacturasPendientesVO, ResultadoVentasPorProducto and ResultadoCobranzaGeneral.
	 */
	public List<FacturasPendientesVO> getRptRemisionesPendientes(FiltroReporteVO filtros);
	public List<ResultadoVentasPorProducto> getRptRemisionesPorProducto(FiltroReporteVO filtros);
	public List<ResultadoCobranzaGeneral> getRptRemisionesCobranzaGeneral(FiltroReporteVO filtros);


	//reporte 2 remisiones
	public List<ResultadoReporteRemisionesVO> getRptRemisiones(FiltroReporteRemisionesVO filtros);
	/**
	 * Excel counterpart of getRptRemisiones, taking the same FiltroReporteRemisionesVO.
	 */
	public ResultadoWS getExcelRptRemisiones(FiltroReporteRemisionesVO filtros);

	public List<ResultadoVentasPorProducto> getReporteRemisionesPorProducto(FiltroReporteRemisionesVO filtros);
	public ResultadoWS getExcelRptRemisionesPorProducto(FiltroReporteRemisionesVO filtros);


	//reporte pagos a proveedor nuevo filtro (vista previa)
	public ReporteProveedoresVO getRptPagosProveedores(FiltroReporteProveedoresVO filtros);
	/**
	 * getRptPagosProveedores has the same filter and return type as getRptPagosProveedor and
	 * differs only by a trailing s, so callers must pick the intended one by name.
	 */
	public ResultadoWS getExcelRptPagosProveedores(FiltroReporteProveedoresVO filtros);

	//reportes contables
	public ResultadoWS generaReporteContablePDF(FiltroReportesContablesVO filtros);
	public ResultadoWS generaReporteContableXLS(FiltroReportesContablesVO filtros);
	
	/**
	 * Overloads of the PDF and XLS generators above; the compiler picks one by the static type of
	 * the argument, FiltroReportesContablesVO or RequestReporteFinancieroAsincrono.
	 */
	public ResultadoWS generaReporteContablePDF(RequestReporteFinancieroAsincrono filtros);
	public ResultadoWS generaReporteContableXLS(RequestReporteFinancieroAsincrono filtros);
	
	/**
	 * Validation returns a ResultadoWS, not a preview list.
	 */
	public ResultadoWS validaVistaPreviaReporteFinancieroHistorico(FiltroReportesContablesVO filtros);
	
	//vistas previas
	public List<ReporteFinancieroRecordVO> vistaPreviaBalanceGeneral(FiltroReportesContablesVO filtros);	
	public List<BalanceGeneralAcumuladoVO> vistaPreviaBalanceGeneralAcumulado(FiltroReportesContablesVO filtros);
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultados(FiltroReportesContablesVO filtros);	
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosAcumulado(FiltroReportesContablesVO filtros);	
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosUN(FiltroReportesContablesVO filtros);
	public List<ReporteFinancieroProyectosRecordVO> vistaPreviaEstadoResultadosProyecto(FiltroReportesContablesVO filtros);	
	public List<AuxiliarMovimientosVO> vistaPreviaAuxiliarMovimientos (FiltroReportesContablesVO filtros);
	public List<BalanzaCuentaTO> vistaPreviaBalanzaComprobacion (FiltroReportesContablesVO filtros);
	public List<BalanzaComprobacionAcumulativa> vistaPreviaBalanzaComprobacionAcumulada (FiltroReportesContablesVO filtros);
	public List<CuentaContableVO> vistaPreviaCuentasContables(FiltroReportesContablesVO filtros);

	public String getTituloEmpresaReporte(int idReporte);

	/**
	 * Archivos de exportación para SAT
	 */
	public ResultadoWS getArchivosExportacionSatCuentas(Integer idEmpresa, FiltroReportesContablesVO datos, TipoArchivoExportacionSat tipoArchivo);
	public ResultadoWS getArchivosExportacionSatSaldos(Integer idEmpresa, FiltroReportesContablesVO datos, TipoArchivoExportacionSat tipoArchivo);
	/**
	 * The DIOT exports share the parameter list of the account and balance exports: an Integer
	 * company id, the accounting filter and a TipoArchivoExportacionSat.
	 */
	public ResultadoWS getArchivoExportacionDiotConsolidado(Integer idEmpresa, FiltroReportesContablesVO datos, TipoArchivoExportacionSat tipoArchivo);
	public ResultadoWS getArchivoExportacionDiotDetallado(Integer idEmpresa, FiltroReportesContablesVO datos, TipoArchivoExportacionSat tipoArchivo);

	/**
	 * Returns a grid of strings, a list of lists, rather than a typed record list.
	 */
	public List<List<String>> getDesgloseMonedasImpuestosReportesExcel(FiltroReporteVO filtros);
	
	//Reporte Compras por producto
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasPorProducto(FiltroReporteProveedoresVO filtros);
	/**
	 * Each purchase report group pairs a preview with PDF and XLS generators over the same
	 * FiltroReporteProveedoresVO, and all three previews share the ResultadoComprasPorProducto
	 * element type.
	 */
	public ResultadoWS generaReporteComprasPorProductoPDF(FiltroReporteProveedoresVO filtros);
	public ResultadoWS generaReporteComprasPorProductoXLS(FiltroReporteProveedoresVO filtros);

	//Reporte compras proveedor productos
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedorProducto(FiltroReporteProveedoresVO filtros);
	public ResultadoWS generaReporteComprasProveedorProductoPDF(FiltroReporteProveedoresVO filtros);
	public ResultadoWS generaReporteComprasProveedorProductoXLS(FiltroReporteProveedoresVO filtros);

	//Reporte compras por proveedores
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedor(FiltroReporteProveedoresVO filtros);
	public ResultadoWS generaReporteComprasProveedorPDF(FiltroReporteProveedoresVO filtros);
	public ResultadoWS generaReporteComprasProveedorXLS(FiltroReporteProveedoresVO filtros);
	
	//facturas pendientes
	public List<FacturasPendientesVO> getRptFacturasPendientes(FiltroReporteVO filtros);
	/**
	 * Unlike the preview, the Excel export takes an extra boolean tipoReporte alongside the
	 * filter.
	 */
	public ResultadoWS getExcelRptFacturasPendientes(FiltroReporteVO datos, boolean tipoReporte);

	//ventas por producto detalle
	public ResultadoWS getExcelRptventasPorProductoDetalle(RptVentasProductoRequest filtro );
	
	//Reporte Flujos de Efectivo
	public List<ReporteFlujosExportacionSatVO> vistaPreviaReporteFlujosEfectivo(FiltroReportesContablesVO filtros);
	/**
	 * The PDF and XLS outputs here take the same FiltroReportesContablesVO as the flow preview
	 * above.
	 */
	public ResultadoWS getEstadoFinancieroPdf(FiltroReportesContablesVO filtros);
	public ResultadoWS getEstadoFinancieroXls(FiltroReportesContablesVO filtros);
	
	/**
	 * The poliza is identified by a boxed Integer passed next to the accounting filter, for both
	 * the PDF and the Excel form.
	 */
	public ResultadoWS generaPDFPolizaDetallado(Integer idPoliza, FiltroReportesContablesVO filtros);
	public ResultadoWS generaExcelPolizaDetallado(Integer idPoliza, FiltroReportesContablesVO filtros);
	
	/**
	 * Service-order and commission reports each return a typed list from their own filter class,
	 * with no file-generating counterpart here.
	 */
	public List<ReporteServiciosVO> generaReporteOrdenesServicios(FiltroOrdenServicioVO filtros);
	
	public List<RptComisionesVenta> generaReporteComisiones(FiltroReporteComisionesVO filtros);
}
