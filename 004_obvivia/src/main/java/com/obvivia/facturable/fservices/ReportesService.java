package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.bl.ReporteCobranzaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.periodosAS.AntiguedadSaldosPeriodosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.ReporteAnalisisPedidoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteAnalisisMargenBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteAntiguedadPronosticosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteCobranzaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteEstadoDeCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteFacturasCanceladasBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteGeneralCobranzaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteIngresosRecibidosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteRemisionesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteRemisionesPorProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasComparativoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasComparativoVendedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasComparativoVendedorProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasNotasDeCreditoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasPorProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteVentasPorVendedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReportesFacturableBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteAntiguedadDeSaldosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteComprasPorProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteComprasProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteComprasProveedorProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReportePagosBLImp;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteEstadoDeCuenta;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteFacturasCanceladas;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteFacturasPendientes;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteGeneralDeCobranza;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteNotasDeCredito;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReportePorFacturaExcel;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReportePorProductoExcel;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteVentasPorVendedor;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.proveedores.ReporteExcelProveedores;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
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
import com.obvivia.facturable.contabilidad.blImp.CuentaContableExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.blImp.EstadosFinancierosBLImp;
import com.obvivia.facturable.contabilidad.blImp.ReporteDiotExportacionSatBLImp;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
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
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoArchivoExportacionSat;
import com.obvivia.facturable.fservices.helpers.ReporteAsincronoHelper;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.FiltroReporteComisionesVO;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;
import com.obvivia.facturable.ventas.servicio.taller.bls.ReportesServiciosBlImp;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ReportesService {

	/**
	 * Reporte general de cada uno de los cobros relaizados en el periodo
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoCobranzaGeneral> getRptCobranza(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteGeneralCobranzaBLImp bl = new ReporteGeneralCobranzaBLImp();
		return bl.getReporteCobranzaGeneral2(filtro, session);
	}

	/**
	 * Reporte general de los cobros relaizados en el periodo, consolidado
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoCobranzaGeneral> getRptCobranzaConsolidado(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteGeneralCobranzaBLImp bl = new ReporteGeneralCobranzaBLImp();
		return bl.getReporteCobranzaGeneral(filtro, session);
	}

	/**
	 * Reporte General de cobranza en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptGralCobranza(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteGeneralDeCobranza bl = new ReporteGeneralDeCobranza();
		return bl.generaExcelReporteCobranzaGeneral(filtro, false, session);
	}

	/**
	 * Facturas Pendientes de Pagar
	 * 
	 * @param reporte
	 * @param session
	 * @return
	 */
	public List<FacturasPendientesVO> getRptFacturasPendientes(FiltroReporteVO reporte, DBSessionTO session) {
		ReporteCobranzaBL reporteCobranzaBL = new ReporteCobranzaBLImp();
		return reporteCobranzaBL.getFacturasPendientesByCliente(reporte, session);
	}

	/**
	 * Facturas Pendientes de Pagar en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptFacturasPendientes(FiltroReporteVO filtro, boolean agrupado,
			DBSessionTO session) {
		ReporteFacturasPendientes excel = new ReporteFacturasPendientes();
		return excel.generaExcelReporteFacturasPendientes(filtro, agrupado, session);
	}

	/**
	 * Devuelve ventas Totales por periodo indicado
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ReportePorFacturaVO> getRptFacturacionGeneral(FiltroReporteVO filtro, DBSessionTO session) {
		ReportesFacturableBLImp bl = new ReportesFacturableBLImp();
		return bl.getReportePorFactura(filtro, session);
	}

	/**
	 * Facturacion general en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptFacturacionGeneral(FiltroReporteVO filtro, DBSessionTO session) {
		ReportePorFacturaExcel bl = new ReportePorFacturaExcel();
		return bl.generaExcelAnalisisDeVentas(filtro, false, session);
	}

	public List<ResultadoIngresosRecibidos> getRptIngresosRecibidos(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteIngresosRecibidosBLImp bl = new ReporteIngresosRecibidosBLImp();
		return bl.getReporteInrgresosRecibidosPorPeriodo(filtro, session);
	}

	/**
	 * Ventas por Producto en el Periodo indicado
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoVentasPorProducto> getRptVentasPorProducto(FiltroReporteVentasProductoVO filtro,
			DBSessionTO session) {
		ReporteVentasPorProductoBLImp bl = new ReporteVentasPorProductoBLImp();
		return bl.getVentasPorProducto(filtro, session);
	}

	public List<ResultadoAnalisisMargen> getRptAnalisisMargen(FiltroReporteVentasProductoVO filtro,
			DBSessionTO session) {
		ReporteAnalisisMargenBLImp bl = new ReporteAnalisisMargenBLImp();
		return bl.getReporteProductoAnalisisMargen(filtro, session);
	}

	/**
	 * Analisis de pedidos
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoAnalisisPedido> getRptAnalisisPedidos(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteAnalisisPedidoBLImp bl = new ReporteAnalisisPedidoBLImp();
		return bl.getReporteAnalisisPedido(filtro, session);
	}

	/**
	 * Ventas por producto con informacion detallada
	 * 
	 * @param filtro   Filtro de Reporte
	 * @param session Sesion de usuario
	 * @return Lista de resultados del reporte
	 */
	public List<RptVentasProductoResult> ventasPorProductoDetalle(RptVentasProductoRequest filtro,
			DBSessionTO session) {
		ReporteVentasPorProductoBLImp bl = new ReporteVentasPorProductoBLImp();
		return bl.ventasPorProductoDetalle(filtro, session);
	}

	/**
	 * Ventas por Producto en el Periodo indicado en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptVentasPorProducto(FiltroReporteVentasProductoVO filtro,
			DBSessionTO session) {
		ReportePorProductoExcel excel = new ReportePorProductoExcel();
		return excel.generaExcelReporteProductos(filtro, session);
	}

	/**
	 * Ventas por Vendedor del Periodo indicado
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoVentasPorVendedor> getRptVentasPorVendedor(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteVentasPorVendedorBLImp bl = new ReporteVentasPorVendedorBLImp();
		return bl.getVentasPorVendedor(filtro, session);
	}

	/**
	 * Ventas por Vendedor en el Periodo indicado en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptVentasPorVendedor(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteVentasPorVendedor excel = new ReporteVentasPorVendedor();
		return excel.generaExcelReportePorVendedor(filtro, session);
	}

	/**
	 * Notas de credito del Periodo indicado
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoNotaDeCredito> getRptNotasCredito(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteVentasNotasDeCreditoBLImp bl = new ReporteVentasNotasDeCreditoBLImp();
		return bl.getNotasDeCredito(filtro, session);
	}

	/**
	 * Notas de credito del Periodo indicado en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptNotasCredito(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteNotasDeCredito excel = new ReporteNotasDeCredito();
		return excel.generaExcelNotasDeCredito(filtro, session);
	}

	/**
	 * Comprobante Cancelados
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoFacturasCanceladas> getRptFacturasCanceladas(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteFacturasCanceladasBLImp bl = new ReporteFacturasCanceladasBLImp();
		return bl.getConsultaComprobanteCancelados(filtro, session);
	}

	/**
	 * Facturas canceladas en ele Periodo indicado en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptFacturasCanceladas(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteFacturasCanceladas excel = new ReporteFacturasCanceladas();
		return excel.generaExcelFacturasCanceladas(filtro, session);
	}

	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteEstadoDeCuentaBLImp bl = new ReporteEstadoDeCuentaBLImp();
		// The account statement list is read from the first data source of the business layer
		// result. That result must contain at least one data source.
		return bl.getEstadoDeCuenta(filtro, session).getDataSources().get(0).getDataSource();
	}

	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico(FiltroReporteVO filtro,
			DBSessionTO session) {
		ReporteEstadoDeCuentaBLImp bl = new ReporteEstadoDeCuentaBLImp();
		// As in getRptEstadoDeCuenta, the rows come from the first data source.
		return bl.getEstadoDeCuentaHistorico(filtro, session).getDataSources().get(0)
				.getDataSource();
	}

	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico2(FiltroReporteVO filtro,
			DBSessionTO session) {
		ReporteEstadoDeCuentaBLImp bl = new ReporteEstadoDeCuentaBLImp();
		// The rows come from the first data source of the second historic variant.
		return bl.getEstadoDeCuentaHistorico2(filtro, session).getDataSources().get(0)
				.getDataSource();
	}

	public ResultadoWS getExcelRptEstadoDeCuenta(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteEstadoDeCuenta excel = new ReporteEstadoDeCuenta();
		return excel.generaExcelEstadoDeCuenta(filtro, session);
	}

	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteAntiguedadPronosticosBLImp bl = new ReporteAntiguedadPronosticosBLImp();
		return bl.getCobranzaSaldosCliente(filtro, session);
	}

	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldosHistorico(FiltroReporteVO filtro,
			DBSessionTO session) {
		ReporteAntiguedadPronosticosBLImp bl = new ReporteAntiguedadPronosticosBLImp();
		return bl.getCobranzaSaldosClienteHistorico(filtro, session);
	}

	public ResultadoWS getExcelRptAntiguedadSaldos(FiltroReporteVO filtro, boolean agrupado,
			DBSessionTO session) {
		ReporteAntiguedadDeSaldos excel = new ReporteAntiguedadDeSaldos();
		return excel.generaExcelAntiguedadDeSaldos(filtro, agrupado, session);
	}

	public ResultadoWS getExcelRptAntiguedadSaldosConcetrado(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteAntiguedadDeSaldos excel = new ReporteAntiguedadDeSaldos();
		return excel.generaExcelAntiguedadDeSaldosConcetrado(filtro, session);
	}

	public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos(DBSessionTO session) {
		AntiguedadSaldosPeriodosBLImp bl = new AntiguedadSaldosPeriodosBLImp();
		// The query uses idPeriodo 0 and tipoPeriodo 1 as search criteria for getByEntity.
		AntiguedadSaldosPeriodosTO find = new AntiguedadSaldosPeriodosTO();
		find.setIdPeriodo(0);
		find.setTipoPeriodo(1);
		return bl.getByEntity(find, session);
	}

	public ResultadoWS getReporteComparativoExcel(FiltroReporteVO obj, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		ReporteVentasComparativoBLImp bl = new ReporteVentasComparativoBLImp();
		return bl.getReporteVentasComparativoExcel(obj, session);
	}

	public ResultadoWS getReporteComparativoVendedorExcel(FiltroReporteVO obj, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		ReporteVentasComparativoVendedorBLImp bl = new ReporteVentasComparativoVendedorBLImp();
		return bl.getReporteVentasComparativoVendedorExcel(obj, session);
	}

	public ResultadoWS getReporteComparativoVendedorProductoExcel(FiltroReporteVO obj, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);

		ReporteVentasComparativoVendedorProductoBLImp bl = new ReporteVentasComparativoVendedorProductoBLImp();

		return bl.getReporteVentasComparativoVendedorProductoExcel(obj, session);
	}

	public ReporteProveedoresVO getRptAntiguedadSaldosProveedor(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteAntiguedadDeSaldosBLImp bl = new ReporteAntiguedadDeSaldosBLImp();
		return bl.getReporteAntiguedadDeSaldos(filtro, session);
	}

	public ResultadoWS getExcelRptAntiguedadSaldosProveedor(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteExcelProveedores bl = new ReporteExcelProveedores();
		return bl.generaAntiguedadDeSaldos(filtro, session);
	}

	public List<ReporteProveedoresVO> getRptEstadoDeCuentaProveedor(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteEstadoDeCuentaBLImp bl = new com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteEstadoDeCuentaBLImp();
		return bl.getReporteEstadoDeCuenta(filtro, session);
	}

	public ResultadoWS getExcelRptEstadoDeCuentaProveedor(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteExcelProveedores bl = new ReporteExcelProveedores();
		return bl.generaEstadoDeCuenta(filtro, session);
	}

	public ReporteProveedoresVO getRptPagosProveedores(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		ReportePagosBLImp bl = new ReportePagosBLImp();
		return bl.getReportePagos(filtro, session);
	}

	public ResultadoWS getExcelRptPagosProveedores(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		ReporteExcelProveedores bl = new ReporteExcelProveedores();
		return bl.generaReportePagos(filtro, session);
	}

	/**
	 * Remisiones Pendientes de Pagar
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<FacturasPendientesVO> getRptRemisionesPendientes(FiltroReporteVO filtro, DBSessionTO session) {
		ReporteCobranzaBLImp bl = new ReporteCobranzaBLImp();
		return bl.getRemisionesPendientesByCliente(filtro, session);
	}

	/**
	 * Remisiones por producto o servicio
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoVentasPorProducto> getRptRemisionesPorProducto(FiltroReporteVO filtro,
			DBSessionTO session) {
		ReporteRemisionesPorProductoBLImp bl = new ReporteRemisionesPorProductoBLImp();
		return bl.getRemisionesPorProducto(filtro, session);
	}

	/**
	 * Remisiones por Cobranza General
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public List<ResultadoCobranzaGeneral> getRptRemisionesCobranzaGeneral(FiltroReporteVO filtro,
			DBSessionTO session) {
		ReporteGeneralCobranzaBLImp bl = new ReporteGeneralCobranzaBLImp();
		return bl.getReporteRemisionesCobranzaGeneral(filtro, session);
	}

	/**
	 * Remisión de un periodo
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public List<ResultadoReporteRemisionesVO> getRptRemisiones(FiltroReporteRemisionesVO filtro, DBSessionTO session) {
		ReporteRemisionesBLImp bl = new ReporteRemisionesBLImp();
		return bl.getReporteRemisiones(filtro, session);
	}

	/**
	 * Reporte de remisiones en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptRemisiones(FiltroReporteRemisionesVO filtro, DBSessionTO session) {

		// Each Columna holds a header text, a property path in the row object, and a width.
		// "estatus.nombre" reads a nested property of the status.
		List<Columna> cols = new ArrayList<>();

		cols.add(new Columna("Folio", "folio", 200));
		cols.add(new Columna("Cliente", "cliente", 250));
		cols.add(new Columna("RFC", "rfc", 250));
		cols.add(new Columna("Codigo", "codigoCliente", 150));
		cols.add(new Columna("Fecha", "fecha", 100));
		cols.add(new Columna("Estatus", "estatus.nombre", 150));
		cols.add(new Columna("Comentarios", "comentarios", 150));
		cols.add(new Columna("Referencia", "referencia", 100));
		cols.add(new Columna("Folio Cfd", "folioCfd", 100));
		cols.add(new Columna("Operador", "nombreOperador", 100));
		cols.add(new Columna("Transporte", "transporte", 100));
		cols.add(new Columna("Vendedor", "nombreVendedor", 100));
		cols.add(new Columna("Vendedor Titular", "nombreVendedorCuenta", 100));

		ReporteRemisionesBLImp bl = new ReporteRemisionesBLImp();
		// The same query as getRptRemisiones supplies the rows, so the spreadsheet matches the
		// on-screen report.
		List<ResultadoReporteRemisionesVO> resultadoReporteRemisionesVOS = bl.getReporteRemisiones(filtro, session);

		EmpresaBLImp empresaBLImp = new EmpresaBLImp();
		// The company's legal name, looked up from the session's company id, is used as the sheet
		// heading.
		EmpresaTO empresaTO = empresaBLImp.getEmpresaById(session.getIdEmpresa());

		FReporte reporte = new FReporte();
		reporte.setRazonSocial(empresaTO.getRazonSocial())
				.setTitulo(" Reporte Remisiones ")
				.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("remision_%d.xls"))
				.setColumnas(cols).setData(resultadoReporteRemisionesVOS);
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			// Success is judged by the returned file name. A null name yields result 0, and the
			// file name returned on success is what the client uses to fetch the file.
			StorageRequest out = XlsExporter2.exportGrid(reporte);
			if (out.getFileName() != null) {
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje(out.getFileName());
			} else {
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("No se pudo crear el reporte");
			}
		} catch (ExportException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error " + e.getMessage());
		}
		return resultadoWS;
	}

	/**
	 * Remisión por Producto de un periodo
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public List<ResultadoVentasPorProducto> getReporteRemisionesPorProducto(FiltroReporteRemisionesVO filtro,
			DBSessionTO session) {
		ReporteRemisionesPorProductoBLImp bl = new ReporteRemisionesPorProductoBLImp();
		return bl.getRemisionesPorProductoDetallado(filtro, session);
	}

	/**
	 * Reporte de remisiones por producto en excel (.xls)
	 * 
	 * @param filtro Filtros para generacion de reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS getExcelRptRemisionesPorProducto(FiltroReporteRemisionesVO filtro, DBSessionTO session) {

		List<Columna> cols = new ArrayList<>();

		// Subtotal maps to importe and Total maps to importeNeto.
		cols.add(new Columna("Producto", "descripcion", 250));
		cols.add(new Columna("Tipo Producto", "tipoProducto", 250));
		cols.add(new Columna("Cantidad", "cantidad", 150));
		cols.add(new Columna("Descuento", "descuento", 100));
		cols.add(new Columna("Subtotal", "importe", 150));
		cols.add(new Columna("Total", "importeNeto", 150));

		ReporteRemisionesPorProductoBLImp bl = new ReporteRemisionesPorProductoBLImp();
		List<ResultadoVentasPorProducto> resultadoReporteRemisionesPorProducto = bl.getRemisionesPorProductoDetallado(filtro, session);

		EmpresaBLImp empresaBLImp = new EmpresaBLImp();
		EmpresaTO empresaTO = empresaBLImp.getEmpresaById(session.getIdEmpresa());

		FReporte reporte = new FReporte();
		reporte.setRazonSocial(empresaTO.getRazonSocial())
				.setTitulo(" Reporte Remisiones Por Producto")
				.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("remisionPorProducto_%d.xls"))
				.setColumnas(cols).setData(resultadoReporteRemisionesPorProducto);
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StorageRequest out = XlsExporter2.exportGrid(reporte);
			if (out.getFileName() != null) {
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje(out.getFileName());
			} else {
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje("No se pudo crear el reporte");
			}
		} catch (ExportException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("Error " + e.getMessage());
		}
		return resultadoWS;
	}

	/******* REPORTES FINANCIEROS *******/
	/**
	 * Este método genera el reporte de Estados Financieros completos
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return objeto ResultadoWS con mensajes del resultado
	 */
	public ResultadoWS generaReporteContablePDF(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// The report type drives the rest of this method: only BALANCE_GENERAL_ACUMULATIVO
		// triggers the per-month history pass before the final report is built.
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		ReporteAsincronoHelper rHelper = new ReporteAsincronoHelper();
		
		//En caso de ser reporte de Balance General Acumulativo, se procesa el histórico de cada mes hasta el mes final
		if (reporteContable.equals(ReporteContable.BALANCE_GENERAL_ACUMULATIVO)) {
			// filtroMeses holds the final month as text, e.g. "4". It is parsed as a number; a
			// non-numeric value throws NumberFormatException here, before any history is
			// processed.
			Integer mesFinal = Integer.parseInt(filtro.getFiltroMeses());
			boolean validado = true;
			
			// Every month from 1 up to the final month is processed as a plain BALANCE_GENERAL
			// history. For a final month of 4 this makes four calls, for months 1, 2, 3 and 4. If
			// the final month is 0 or less, the loop does not run.
			for (Integer mes = 1; mes <= mesFinal; mes++) {
				// Each month works on a clone, so changing the report id and month does not alter
				// the caller's filter. The same filter is used again for the final call below.
				FiltroReportesContablesVO filtroMes = filtro.clone();
				filtroMes.setIdReporte(ReporteContable.BALANCE_GENERAL.getId());
				filtroMes.setFiltroMeses(mes.toString());
				ResultadoWS resultadoWS = rHelper.procesamientoAsincronoReporteFinacieroHistorico(filtroMes, session);
				
				// A failure does not stop the loop. The remaining months are still processed, and
				// the failure is reported once after all of them have run.
				if (!resultadoWS.isSuccess()) validado = false;
			}
			
			// If any month fails, the financial statements are not generated. The caller gets
			// result 0 and a message to check the inbox for when the history update finishes.
			if (!validado) 
				return new ResultadoWS(0, 0, "Actualizando histórico. Revisar inbox de terminado.");
		}
		
		// The history for the requested filter itself is processed after the monthly pass.
		// Generation continues only if this call also succeeds.
		ResultadoWS resultado = rHelper.procesamientoAsincronoReporteFinacieroHistorico(filtro, session);
	
		// The helper's own result is returned unchanged, so the caller sees its code and message
		// rather than a generic error.
		if(!resultado.isSuccess())
			return resultado;
		
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return bl.generarEstadosFinancieros(filtro, session);
	}
	
	/**
	 * Este método genera el reporte de Estados Financieros completos
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return objeto ResultadoWS con mensajes del resultado
	 */
	public ResultadoWS generaReporteContablePDF(RequestReporteFinancieroAsincrono filtro, DBSessionTO session) {
		// In asynchronous mode nothing is generated in this request. The filter is published to
		// the REPORTE_FINANCIERO topic, and the immediate reply (1, 1) only confirms that
		// generation was queued.
		if (filtro.isReporteAsincrono()) {
			ReporteAsincronoHelper rHelper = new ReporteAsincronoHelper();
			// The report title is formatted before publishing, because the message carries the
			// filter as it is at that point.
			filtro.setFiltro(rHelper.formatearTituloReporte(filtro.getFiltro(), session));
			Notifier client = new Notifier();
			client.sendFWrapper(SnsTopics.REPORTE_FINANCIERO.getArn(), filtro, session);
			return new ResultadoWS(1, 1, "Reporte en generación. Revisar inbox de terminado.");
		} else {
			// Synchronous mode falls through to the overload above, which includes the history
			// steps.
			return generaReporteContablePDF(filtro.getFiltro(), session);
		}
	}
	
	/**
	 * Este método genera el reporte de Estados Financieros completos
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return objeto ResultadoWS con mensajes del resultado
	 */
	public ResultadoWS generaReporteContableXLS(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// This follows the same sequence as generaReporteContablePDF(FiltroReportesContablesVO,
		// ...), but the final step builds the Excel file instead of the PDF.
		ReporteContable reporteContable = ReporteContable.fromInt(filtro.getIdReporte());
		ReporteAsincronoHelper rHelper = new ReporteAsincronoHelper();
		
		//En caso de ser reporte de Balance General Acumulativo, se procesa el histórico de cada mes hasta el mes final
		if (reporteContable.equals(ReporteContable.BALANCE_GENERAL_ACUMULATIVO)) {
			// filtroMeses must hold a numeric final month. Non-numeric text throws
			// NumberFormatException before any month is processed.
			Integer mesFinal = Integer.parseInt(filtro.getFiltroMeses());
			boolean validado = true;
			
			// Months 1 through the final month are each processed as BALANCE_GENERAL history on a
			// cloned filter, so the caller's filter is not changed.
			for (Integer mes = 1; mes <= mesFinal; mes++) {
				FiltroReportesContablesVO filtroMes = filtro.clone();
				filtroMes.setIdReporte(ReporteContable.BALANCE_GENERAL.getId());
				filtroMes.setFiltroMeses(mes.toString());
				ResultadoWS resultadoWS = rHelper.procesamientoAsincronoReporteFinacieroHistorico(filtroMes, session);
				
				// A failed month is recorded, but the remaining months still run.
				if (!resultadoWS.isSuccess()) validado = false;
			}
			
			// Any failed month blocks generation, and the caller is told to wait for the history
			// update.
			if (!validado) 
				return new ResultadoWS(0, 0, "Actualizando histórico. Revisar inbox de terminado.");
		}
		
		ResultadoWS resultado = rHelper.procesamientoAsincronoReporteFinacieroHistorico(filtro, session);
	
		if(!resultado.isSuccess())
			return resultado;
		
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return bl.generarExcelEstadosFinancieros(filtro, session);
	}
	
	/**
	 * Este método genera el reporte de Estados Financieros completos
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return objeto ResultadoWS con mensajes del resultado
	 */
	public ResultadoWS generaReporteContableXLS(RequestReporteFinancieroAsincrono filtro, DBSessionTO session) {
		// When the report is asynchronous, the filter is published with a formatted title and the
		// reply only confirms that generation is queued. Otherwise the Excel overload runs
		// directly.
		if (filtro.isReporteAsincrono()) {
			ReporteAsincronoHelper rHelper = new ReporteAsincronoHelper();
			filtro.setFiltro(rHelper.formatearTituloReporte(filtro.getFiltro(), session));
			Notifier client = new Notifier();
			client.sendFWrapper(SnsTopics.REPORTE_FINANCIERO.getArn(), filtro, session);
			return new ResultadoWS(1, 1, "Reporte en generación. Revisar inbox de terminado.");
		} else {
			return generaReporteContableXLS(filtro.getFiltro(), session);
		}
	}
	
	/**
	 * Servicio que procesa el histórico del reporte financiero en base a los filtros especificados
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS validaVistaPreviaReporteFinancieroHistorico(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ReporteAsincronoHelper rHelper = new ReporteAsincronoHelper();
		// This runs only the history step, without generating a report. The helper's result is
		// passed through unchanged.
		return rHelper.procesamientoAsincronoReporteFinacieroHistorico(filtro, session);
	}
		

	/**
	 * Este método genera un reporte de Balance General como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<ReporteFinancieroRecordVO> vistaPreviaBalanceGeneral(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		List<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		resultado = (List<ReporteFinancieroRecordVO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
		// Formatting rows in place turns rule rows and bold rows into display text before the list
		// is returned.
		formateaColumnasReporteFinanciero(resultado);
		return resultado;
	}
	
	/**
	 * Este método genera un reporte de Balance General Acumulado como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<BalanceGeneralAcumuladoVO> vistaPreviaBalanceGeneralAcumulado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return (List<BalanceGeneralAcumuladoVO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
	}

	/**
	 * Este método genera un reporte de Estado de Resultados como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultados(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		List<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		resultado = (List<ReporteFinancieroRecordVO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
		formateaColumnasReporteFinanciero(resultado);
		return resultado;
	}

	/**
	 * Este método genera un reporte de Estado de Resultados Acumulado como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosAcumulado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		List<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		resultado = (List<ReporteFinancieroRecordVO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
		formateaColumnasReporteFinanciero(resultado);
		return resultado;
	}

	/**
	 * Este método genera un reporte de Estado de Resultados Unidades de Negocio como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosUN(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		List<ReporteFinancieroRecordVO> resultado = new ArrayList<ReporteFinancieroRecordVO>();
		resultado = (List<ReporteFinancieroRecordVO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
		formateaColumnasReporteFinanciero(resultado);
		return resultado;
	}


	/**
	 * Este método genera un reporte de Auxiliar de Movimientos como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<AuxiliarMovimientosVO> vistaPreviaAuxiliarMovimientos(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return (List<AuxiliarMovimientosVO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
	}

	/**
	 * Este método genera un reporte de Balanza de Comprobación como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<BalanzaCuentaTO> vistaPreviaBalanzaComprobacion(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return (List<BalanzaCuentaTO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
	}

	/**
	 * Este método genera un reporte de Balanza de Comprobación Acumulada como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<BalanzaComprobacionAcumulativa> vistaPreviaBalanzaComprobacionAcumulada(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return (List<BalanzaComprobacionAcumulativa>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
	}

	/**
	 * Este método genera un reporte de Cuentas Contables como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<CuentaContableVO> vistaPreviaCuentasContables(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return (List<CuentaContableVO>) bl.generarVistaPreviaEstadosFinancieros(filtro, session);
	}

	/**
	 * Este método genera un reporte de Flujo de Efectivo como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<ReporteFlujosExportacionSatVO> vistaPreviaReporteFlujosEfectivo(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return bl.getReporteFlujoEfectivo(filtro, session);
	}
	
	/**
	 * Este método genera un reporte de Estado de Resultados Proyecto como preview
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return lista con detalle del reporte generado
	 */
	public List<ReporteFinancieroProyectosRecordVO> vistaPreviaEstadoResultadosProyecto(FiltroReportesContablesVO filtro, DBSessionTO session) {
		// This list is replaced by the result of the business layer call, which is then formatted
		// in place.
		ArrayList<ReporteFinancieroProyectosRecordVO> resultado = new ArrayList<>();
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		resultado = bl.getEstadoResultadosProyecto(filtro, session);
		formateaColumnasReporteFinancieroProyecto(resultado);
		return resultado;
	}

	/**
	 * Obtiene el título del reporte para los encabezados de los mismos
	 * 
	 * @param idReporte Identificador de reporte Financiero
	 * @return Título del reporte
	 */
	public String getTituloEmpresaReporte(int idReporte, DBSessionTO session) {
		EmpresaReporteBLImp bl = new EmpresaReporteBLImp();
		return bl.getEmpresaReporteByIdTipoComprobante(idReporte, session).getencabezado();
	}

	/**************************
	 ** FINANCIEROS RECORDS **
	 **************************/
	private void formateaColumnasReporteFinanciero(List<ReporteFinancieroRecordVO> registros) {
		// Each row is checked in priority order: single line, then double line, then bold. Only
		// the first matching flag is applied. The flags are strings compared as "true" without
		// regard to case, so "TRUE" also matches.
		for (ReporteFinancieroRecordVO registro: registros) {
			if (registro.getLineaSimple().toLowerCase().equals("true")) {
				// Rule rows clear their text, and both amount columns show an underscore rule
				// instead of a figure.
				registro.setDescripcion("");
				registro.setComentario("");
				registro.setMontoStr("__________________________");
				registro.setAcumuladoStr("__________________________");
			} else if (registro.getLineaDoble().toLowerCase().equals("true")) {
				// Double-rule rows clear their text and show "=" rules, which mark totals.
				registro.setDescripcion("");
				registro.setComentario("");
				registro.setMontoStr("==========================");
				registro.setAcumuladoStr("==========================");
			} else if (registro.getBold().toLowerCase().equals("true")) {
				// Bold rows wrap the description and comment in <B> tags, which the preview
				// renders as bold. The amounts are left as they are.
				registro.setDescripcion("<B>" + registro.getDescripcion() + "</B>");
				registro.setComentario("<B>" + registro.getComentario() + "</B>");
			}
		}
	}

	private void formateaColumnasReporteFinancieroProyecto(List<ReporteFinancieroProyectosRecordVO> registros) {
		// This works the same way as formateaColumnasReporteFinanciero, but it also fills the
		// second amount column of project rows.
		for (ReporteFinancieroProyectosRecordVO registro: registros) {
			if (registro.getLineaSimple().toLowerCase().equals("true")) {
				registro.setDescripcion("");
				registro.setComentario("");
				registro.setMontoStr("__________________________");
				registro.setMonto2Str("__________________________");
				registro.setAcumuladoStr("__________________________");
			} else if (registro.getLineaDoble().toLowerCase().equals("true")) {
				registro.setDescripcion("");
				registro.setComentario("");
				registro.setMontoStr("==========================");
				registro.setMonto2Str("==========================");
				registro.setAcumuladoStr("==========================");
			} else if (registro.getBold().toLowerCase().equals("true")) {
				registro.setDescripcion("<B>" + registro.getDescripcion() + "</B>");
				registro.setComentario("<B>" + registro.getComentario() + "</B>");
			}
		}
	}

	/*****************************
	 ** FIN FINANCIEROS RECORDS **
	 *****************************/

	/***********************
	 ** MONEDAS E IMPUESTOS **
	 ***********************/
	/**
	 * Devuelve el desglose de Monedas e Impuestos para los reportes de facturacion.
	 * 
	 * @param filtro Filtro para obtener información de base de datos
	 * @param session Sesión de usuario
	 * @return
	 */
	public List<List<String>> getDesgloseMonedasImpuestosReportesExcel(FiltroReporteVO filtro, DBSessionTO session) {
		// The result has at most two lists, in order: currency names first, then tax descriptions.
		// If a lookup returns null, its list is skipped, so the position of the tax list depends
		// on whether currencies were found.
		List<List<String>> resultado = new ArrayList<List<String>>();
		ArrayList<MonedaTO> monedas = null;
		ArrayList<CfdImpuestoTO> impuestos = null;

		MonedaEmitidaBLImp monedaBL = new MonedaEmitidaBLImp();
		monedas = monedaBL.getMonedasEmitidas(filtro, session);
		if(monedas != null) resultado.add(monedas.stream().map(MonedaTO::getmoneda).collect(Collectors.toList()));
		
		CfdImpuestoBLImp impuestoBL = new CfdImpuestoBLImp();
		impuestos = impuestoBL.getCfdImpuestosEmitidos(filtro, session);
		if(impuestos != null) resultado.add(impuestos.stream().map(ImpuestoConceptoDTO::getDescripcion).collect(Collectors.toList()));
		
		return resultado;
	}
	/*****************************
	 ** FIN MONEDAS E IMPUESTOS **
	 *****************************/

	/************************
	 * REPORTES PROVEEDORES *
	 ************************/
	/**
	 * Vista previa de reporte de Compras por productos
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasPorProducto(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteComprasPorProductoBLImp bl = new ReporteComprasPorProductoBLImp();
		return bl.getComprasPorProducto(filtro, session);
	}

	/**
	 * Reporte PDF de Compras por productos
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaReporteComprasPorProductoPDF(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		ReporteComprasPorProductoBLImp bl = new ReporteComprasPorProductoBLImp();
		return bl.generaPdf(filtro, session);
	}

	/**
	 * Reporte XLS de Compras por productos
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaReporteComprasPorProductoXLS(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		ReporteComprasPorProductoBLImp bl = new ReporteComprasPorProductoBLImp();
		return bl.generaXls(filtro, session);
	}

	/***************************************************
	 * REPORTES PROVEEDORES COMPRAS PROVEEDOR PRODUCTO *
	 ***************************************************/
	/**
	 * Vista previa de reporte de Compras por proveedor-productos
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedorProducto(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteComprasProveedorProductoBLImp bl = new ReporteComprasProveedorProductoBLImp();
		return bl.getComprasPorProveedorProducto(filtro, session);
	}

	/**
	 * Reporte PDF de Compras por proveedor-productos
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaReporteComprasProveedorProductoPDF(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteComprasProveedorProductoBLImp bl = new ReporteComprasProveedorProductoBLImp();
		return bl.generaPdf(filtro, session);
	}

	/**
	 * Reporte XLS de Compras por proveedor-productos
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaReporteComprasProveedorProductoXLS(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteComprasProveedorProductoBLImp bl = new ReporteComprasProveedorProductoBLImp();
		return bl.generaXls(filtro, session);
	}
	/*******************************************************
	 * FIN REPORTES PROVEEDORES COMPRAS PROVEEDOR PRODUCTO *
	 *******************************************************/

	/******************************************
	 * REPORTES PROVEEDORES COMPRAS PROVEEDOR *
	 ******************************************/
	/**
	 * Vista previa de reporte de Compras a proveedor
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedor(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteComprasProveedorBLImp bl = new ReporteComprasProveedorBLImp();
		return bl.getComprasPorProveedorProducto(filtro, session);
	}

	/**
	 * Reporte PDF de compras proveedor
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaReporteComprasProveedorPDF(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteComprasProveedorBLImp bl = new ReporteComprasProveedorBLImp();
		return bl.generaPdf(filtro, session);
	}

	/**
	 * Reporte XLS de compras proveedor
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS generaReporteComprasProveedorXLS(FiltroReporteProveedoresVO filtro,
			DBSessionTO session) {
		ReporteComprasProveedorBLImp bl = new ReporteComprasProveedorBLImp();
		return bl.generaXls(filtro, session);
	}
	/*************************************************
	 * FIN REPORTES PROVEEDORES COMPRAS PROVEEDOR    *
	 *************************************************/

	/******************************************
	 * REPORTES VENTAS POR PRODUCTO DETALLE *
	 ******************************************/
	/**
	 * Reporte Excel de Ventas por Producto Detalle
	 * 
	 * @param filtro
	 * @param session
	 * @return
	 */
	public ResultadoWS getExcelRptventasPorProductoDetalle(RptVentasProductoRequest filtro, DBSessionTO session) {
		ReporteVentasPorProductoBLImp bl = new ReporteVentasPorProductoBLImp();
		List<RptVentasProductoResult> datos = bl.ventasPorProductoDetalle(filtro, session);
		ResultadoWS resultado = new ResultadoWS();
		List<Columna> cols = new ArrayList<Columna>();
		cols.add(new Columna("C\u00f3digo", "codigo", 100));
		cols.add(new Columna("Producto", "producto", 200));
		cols.add(new Columna("Categor\u00eda", "categoria", 150));
		// Dates are written in the dd/MM/yyyy pattern.
		cols.add(new Columna("Fecha", "fecha", 100).setPattern("dd/MM/yyyy"));
		cols.add(new Columna("Folio", "folio", 40));
		cols.add(new Columna("Cliente", "cliente", 150));
		// The two booleans on the numeric columns differ only for Cantidad: its second flag is
		// false, while Descuento and Monto have it set to true.
		cols.add(new Columna("Cantidad", "cantidad", 55, true, false));
		cols.add(new Columna("Descuento", "descuento", 55, true, true));
		cols.add(new Columna("Monto", "monto", 55, true, true));

		EmpresaBLImp empresaBLImp = new EmpresaBLImp();
		EmpresaTO empresaTO = empresaBLImp.getEmpresaById(session.getIdEmpresa());

		FReporte reporte = new FReporte();
		reporte.setRazonSocial(empresaTO.getRazonSocial())
				.setTitulo("Reporte de Ventas Por Producto Detalle")
				.setArchivo(new StorageRequest(session, Repository.TMP).setFileName("repVtasPorProdDetalle_%d.xls"))
				.setColumnas(cols).setData(datos);
		try {
			StorageRequest out = XlsExporter2.exportGrid(reporte);
			if (out.getFileName() != null) {
				resultado.setResultado(1);
				resultado.setMensaje(out.getFileName());
			} else {
				resultado.setResultado(0);
				resultado.setMensaje("No se pudo crear el reporte");
			}
		} catch (ExportException e) {
			// On an export error the result is replaced with code (0, 0) and only the exception
			// message, without the "Error" prefix that the remisiones exports use.
			resultado = new ResultadoWS(0, 0, e.getMessage());
		}
		return resultado;
	}
	/****************************************************
	 * FIN REPORTES VENTAS POR PRODUCTO DETALLE *
	 ****************************************************/

	public ResultadoWS getEstadoFinancieroPdf(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return bl.generarEstadosFinancieros(filtro, session);
	}
	
	public ResultadoWS getEstadoFinancieroXls(FiltroReportesContablesVO filtro, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return bl.generarExcelEstadosFinancieros(filtro, session);
	}
	
	/**
	 * Obtiene los archivos Cuentas Contables de Exportación SAT según el idExportación
	 */
	public ResultadoWS getArchivosExportacionSatCuentas(Integer idExportacion, FiltroReportesContablesVO filtro, 
		TipoArchivoExportacionSat tipo, DBSessionTO session) {
		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		CuentaContableExportacionSatBLImp bl = new CuentaContableExportacionSatBLImp();
		// The account level is set to 2 for every file type before choosing the output, and this
		// changes the caller's filter.
		filtro.setCuentaNivel(2);

		// Types 1 and 4 both produce XML in a ZIP and differ only in the acumulativo flag (true
		// for 1, false for 4). Type 2 gives PDF and type 3 gives XLS. Any other type returns
		// result 0 with no file.
		switch (tipo.getTipo()) {
			case 1:
				filtro.setAcumulativo(true);
				return bl.generaXMLyZIP(idExportacion, filtro, session);
				
			case 2:
				return bl.generaPDF(idExportacion, filtro, session);
				
			case 3:
				return bl.generaXLS(idExportacion, filtro, session);
			
			case 4:
				filtro.setAcumulativo(false);
				return bl.generaXMLyZIP(idExportacion, filtro, session);
			
			default:
				return resultado;
		}
	}
	
	/**
	 * Obtiene los archivos Cuentas Contables Saldo de Exportación SAT según el idExportación
	 */
	public ResultadoWS getArchivosExportacionSatSaldos(Integer idExportacion, FiltroReportesContablesVO filtro, 
			TipoArchivoExportacionSat tipo, DBSessionTO session) {		
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		CuentaContableSaldoExportacionSatBLImp bl = new CuentaContableSaldoExportacionSatBLImp();

		// Only types 1 (XML and ZIP), 2 (PDF) and 3 (XLS) are handled. Any other type returns
		// result 0.
		switch (tipo.getTipo()) {
			case 1:
				return bl.generaXMLyZIP(idExportacion, filtro, session);
				
			case 2:
				return bl.generaPDF(idExportacion, filtro, session);
				
			case 3:
				return bl.generaXLS(idExportacion, filtro, session);
			
			default:
				return resultado;
		}
	}
	
	public ResultadoWS getArchivoExportacionDiotConsolidado(Integer idExportacion, FiltroReportesContablesVO filtro, 
			TipoArchivoExportacionSat tipo, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		ReporteDiotExportacionSatBLImp rdbl = new ReporteDiotExportacionSatBLImp();
		EstadosFinancierosBLImp efBL = new EstadosFinancierosBLImp();
		
		// The XML for type 1 comes from the financial statements layer and uses only the export
		// id. The PDF and Excel files come from the DIOT layer and use the filter.
		switch (tipo.getTipo()) {
			case 1:
				return efBL.generaReporteDIOTXML(idExportacion, session);
				
			case 2:
				return rdbl.generaPDFReporteDIOTConsolidado(filtro, session);
				
			case 3:
				return rdbl.generaExcelReporteDIOTConsolidado(filtro, session);
			
			default:
				return resultado;
		}
	}
	
	public ResultadoWS getArchivoExportacionDiotDetallado(Integer idExportacion, FiltroReportesContablesVO filtro, 
			TipoArchivoExportacionSat tipo, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(0);
		ReporteDiotExportacionSatBLImp rdbl = new ReporteDiotExportacionSatBLImp();
		
		// The detailed DIOT has no XML type, so type 1 falls to the default and returns result 0.
		switch (tipo.getTipo()) {
			case 2:
				return rdbl.generaPDFReporteDIOTDetallado(filtro, session);
				
			case 3:
				return rdbl.generaExcelReporteDIOTDetallado(filtro, session);
			
			default:
				return resultado;
		}
	}
	
	/** 
	 * Genera reporte DIOT consolidado Excel con el rango obtenido del filtro.
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session usuario que realiza el request al WS
	 * 
	 * @return ResultadoWS con el resultado de la generación
	 */
	public ResultadoWS generaExcelReporteDIOTConsolidado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
		return bl.generaExcelReporteDIOTConsolidado(filtro, session);
	}
	
	/** 
	 * Genera reporte DIOT consolidado PDF con el rango obtenido del filtro.
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session usuario que realiza el request al WS
	 * 
	 * @return ResultadoWS con el resultado de la generación
	 */
	public ResultadoWS generaPDFReporteDIOTConsolidado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
		return bl.generaPDFReporteDIOTConsolidado(filtro, session);
	}
	
	/** 
	 * Genera reporte DIOT detallado Excel con el rango obtenido del filtro.
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session usuario que realiza el request al WS
	 * 
	 * @return ResultadoWS con el resultado de la generación
	 */
	public ResultadoWS generaExcelReporteDIOTDetallado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
		return bl.generaExcelReporteDIOTDetallado(filtro, session);
	}
	
	/** 
	 * Genera reporte DIOT detallado PDF con el rango obtenido del filtro.
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session usuario que realiza el request al WS
	 * 
	 * @return ResultadoWS con el resultado de la generación
	 */
	public ResultadoWS generaPDFReporteDIOTDetallado(FiltroReportesContablesVO filtro, DBSessionTO session) {
		ReporteDiotExportacionSatBLImp bl = new ReporteDiotExportacionSatBLImp();
		return bl.generaPDFReporteDIOTDetallado(filtro, session);
	}
	
	/**
	 * Este método genera un reporte de Cuentas Contables en PDF
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS generaPDFReporteCuentasContables(FiltroReportesContablesVO filtro, DBSessionTO session) {  
		CuentaContableExportacionSatBLImp bl = new CuentaContableExportacionSatBLImp();
		// The report id from the filter is passed where the export methods above pass an export
		// id.
		return bl.generaPDF(filtro.getIdReporte(), filtro, session);
	}
	
	/**
	 * Este método genera un reporte de Cuentas Contables en Excel
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS generaaExcelReporteCuentasContables(FiltroReportesContablesVO filtro, DBSessionTO session) {  
		CuentaContableExportacionSatBLImp bl = new CuentaContableExportacionSatBLImp();
		return bl.generaXLS(filtro.getIdReporte(), filtro, session);
	}
	
	/**
	 * Este método genera un reporte de Cuentas Contables Saldo en PDF
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS generaPDFReporteCuentasContableSaldo(FiltroReportesContablesVO filtro, DBSessionTO session) {  
		CuentaContableSaldoExportacionSatBLImp bl = new CuentaContableSaldoExportacionSatBLImp();
		// The filter's report id is passed as the export id, as in the Cuentas Contables PDF.
		return bl.generaPDF(filtro.getIdReporte(), filtro, session);
	}
	
	/**
	 * Este método genera un reporte de Cuentas Contables Saldo en Excel
	 * 
	 * @param filtro Filtros para generar el reporte
	 * @param session Sesion de usuario
	 * @return
	 */
	public ResultadoWS generaaExcelReporteCuentasContableSaldo(FiltroReportesContablesVO filtro, DBSessionTO session) {  
		CuentaContableSaldoExportacionSatBLImp bl = new CuentaContableSaldoExportacionSatBLImp();
		return bl.generaXLS(filtro.getIdReporte(), filtro, session);
	}
	
	/**
	 * Método para generar Reporte de Póliza detallada en PDF.
	 * 
	 * @param idPoliza Id de Póliza
	 * @param filtroObj Filtro de Reporte
	 * @param session Sesión de usuario
	 * @return
	 */
	public ResultadoWS generaPDFPolizaDetallado(Integer idPoliza, FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		// The boolean chooses the output format: false here produces the PDF, and
		// generaExcelPolizaDetallado passes true for Excel.
		return bl.generaReportePolizaDetallado(idPoliza, false, filtroObj, session);
	}
	
	/**
	 * Método para generar Reporte de Póliza detallada en Excel.
	 * 
	 * @param idPoliza Id de Póliza
	 * @param filtroObj Filtro de Reporte
	 * @param session Sesión de usuario
	 * @return
	 */
	public ResultadoWS generaExcelPolizaDetallado(Integer idPoliza, FiltroReportesContablesVO filtroObj, DBSessionTO session) {
		EstadosFinancierosBLImp bl = new EstadosFinancierosBLImp();
		return bl.generaReportePolizaDetallado(idPoliza, true, filtroObj, session);
	}

	public List<ReporteServiciosVO> generaReporteOrdenesServicios(FiltroOrdenServicioVO filtro, DBSessionTO session) {
		OrdenServicioBlImp bl = new OrdenServicioBlImp();
		return bl.reporteOrdenesServicio(filtro, session);
	}

	public List<RptComisionesVenta> generaReporteComisiones(FiltroReporteComisionesVO filtro, DBSessionTO session) {
		ReportesServiciosBlImp reportesServiciosBlImp = new ReportesServiciosBlImp();
		return reportesServiciosBlImp.generaReporteComisiones(filtro, session);
	}

}
