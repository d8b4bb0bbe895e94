/*
 * Lets callers run reports locally: each public method passes its arguments, plus the database
 * session SessionHelper holds at call time, to one shared ReportesService and returns that result
 * unchanged. A few methods change the filter before passing it on. The two detailed-poliza exports
 * first stamp a fixed report id on the filter, then fill its header fields. The
 * financial-statement exports fill the header fields from whatever id the caller already set.
 * Header filling reads the company from the session and builds the title from the stored header
 * template for that id, replacing year, month and day placeholders.
 */
package com.obvivia.facturable.local.services;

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
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
import com.obvivia.facturable.contabilidad.vo.BalanceGeneralAcumuladoVO;
import com.obvivia.facturable.contabilidad.vo.BalanzaComprobacionAcumulativa;
import com.obvivia.facturable.contabilidad.vo.CuentaContableVO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroProyectosRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFinancieroRecordVO;
import com.obvivia.facturable.contabilidad.vo.ReporteFlujosExportacionSatVO;
import com.obvivia.facturable.contabilidad.vo.RequestReporteFinancieroAsincrono;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.fservices.ReportesService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoArchivoExportacionSat;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.FiltroReporteComisionesVO;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import java.util.List;

/**
 * Holds no state besides the delegate and caches nothing, so every call reaches ReportesService
 * again and sees current data.
 */
public class LocalReportesService implements IReportesService {

	/**
	 * Created once per instance and shared by every method. The session is not stored with it but
	 * read on each call, so a session change in SessionHelper takes effect on the next call
	 * without rebuilding this object.
	 */
	private final ReportesService service = new ReportesService();

	@Override
	public List<ResultadoCobranzaGeneral> getRptCobranza(FiltroReporteVO filtro) {
		// Pattern for the plain delegations below: the filter goes through untouched, and the
		// session is added as the last argument. A null filter or a failing query is handled only
		// by ReportesService, since nothing here checks or catches.
		return service.getRptCobranza(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoCobranzaGeneral> getRptCobranzaConsolidado(FiltroReporteVO filtroReporteVO) {        
		// Same filter type as the plain cobranza report; only the service method chosen differs,
		// so one filter object can feed both.
		return service.getRptCobranzaConsolidado(filtroReporteVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ReportePorFacturaVO> getRptFacturacionGeneral(FiltroReporteVO filtro) {
		return service.getRptFacturacionGeneral(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoIngresosRecibidos> getRptIngresosRecibidos(FiltroReporteVO filtroReporteVO) {
		return service.getRptIngresosRecibidos(filtroReporteVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoVentasPorProducto> getRptVentasPorProducto(FiltroReporteVentasProductoVO filtro) {
		// Takes the product-specific filter type, not FiltroReporteVO. The margin analysis below
		// shares that type, so one filter serves both.
		return service.getRptVentasPorProducto(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoAnalisisMargen> getRptAnalisisMargen(FiltroReporteVentasProductoVO filtroReporteVentasProductoVO) {
		return service.getRptAnalisisMargen(filtroReporteVentasProductoVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoAnalisisPedido> getRptAnalisisPedidos(FiltroReporteVO filtroReporteVO) {
		return service.getRptAnalisisPedidos(filtroReporteVO, SessionHelper.getDbSession());
	}
    
	@Override
	public List<RptVentasProductoResult> ventasPorProductoDetalle(RptVentasProductoRequest req) {
		// Takes a request object instead of a filter. Its Excel counterpart further down takes the
		// same request, so a preview and an export can share one instance.
		return service.ventasPorProductoDetalle(req, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoVentasPorVendedor> getRptVentasPorVendedor(FiltroReporteVO filtro) {
		return service.getRptVentasPorVendedor(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoNotaDeCredito> getRptNotasCredito(FiltroReporteVO filtro) {
		return service.getRptNotasCredito(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoFacturasCanceladas> getRptFacturasCanceladas(FiltroReporteVO filtro) {
		return service.getRptFacturasCanceladas(filtro, SessionHelper.getDbSession());
	}

	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteVO filtro) {
		return service.getRptEstadoDeCuenta(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico(FiltroReporteVO filtro) {
		// Both historical variants take and return the same types. Which one runs is decided only
		// by the caller's choice of method.
		return service.getRptEstadoDeCuentaHistorico(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico2(FiltroReporteVO filtro) {
		return service.getRptEstadoDeCuentaHistorico2(filtro, SessionHelper.getDbSession());
	}
        
	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteVO filtro) {
		return service.getRptAntiguedadSaldos(filtro, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldosHistorico(FiltroReporteVO filtroReporteVO) {
		return service.getRptAntiguedadSaldosHistorico(filtroReporteVO, SessionHelper.getDbSession());
	}
        
	@Override
	public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos() {
		// Takes no filter, so the session alone decides the periods returned. These are the
		// periods the aging reports are built on.
		return service.getPeriodosAntiguedadSaldos(SessionHelper.getDbSession());
	}     

	@Override
	public ResultadoWS getReporteComparativoExcel(FiltroReporteVO obj) {
		// The comparative reports return a ResultadoWS wrapper from the service instead of rows.
		// Callers unwrap the file or the error from it.
		return service.getReporteComparativoExcel(obj, SessionHelper.getDbSession());         
	}

	@Override
	public ResultadoWS getReporteComparativoVendedorExcel(FiltroReporteVO obj) {
		return service.getReporteComparativoVendedorExcel(obj, SessionHelper.getDbSession());         
	}

	@Override
	public ResultadoWS getReporteComparativoVendedorProductoExcel(FiltroReporteVO obj) {
		return service.getReporteComparativoVendedorProductoExcel(obj, SessionHelper.getDbSession());
	}
        
	public ReporteProveedoresVO getRptAntiguedadSaldosProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
		// Returns a single VO, while the supplier account-statement report below returns a list of
		// the same VO type.
		return service.getRptAntiguedadSaldosProveedor(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	public List<ReporteProveedoresVO> getRptEstadoDeCuentaProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
		return service.getRptEstadoDeCuentaProveedor(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public ReporteProveedoresVO getRptPagosProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
		// The method name lacks the final "es", but the call goes to getRptPagosProveedores. It is
		// the same backing call as the getRptPagosProveedores method below, so both return the
		// same result for the same filter.
		return service.getRptPagosProveedores(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

    public List<FacturasPendientesVO> getRptRemisionesPendientes(FiltroReporteVO filtroReporteVO) {
        // The remisiones reports in this group take the general FiltroReporteVO. getRptRemisiones
        // and its Excel and per-product forms take FiltroReporteRemisionesVO instead.
        return service.getRptRemisionesPendientes(filtroReporteVO, SessionHelper.getDbSession());
    }    

    public List<ResultadoVentasPorProducto> getRptRemisionesPorProducto(FiltroReporteVO filtroReporteVO) {
        return service.getRptRemisionesPorProducto(filtroReporteVO, SessionHelper.getDbSession());
    }        

    public List<ResultadoCobranzaGeneral> getRptRemisionesCobranzaGeneral(FiltroReporteVO filtroReporteVO) {
        return service.getRptRemisionesCobranzaGeneral(filtroReporteVO, SessionHelper.getDbSession());
    }

    @Override
    public List<ResultadoReporteRemisionesVO> getRptRemisiones(FiltroReporteRemisionesVO filtroReporteVO) {
        return service.getRptRemisiones(filtroReporteVO, SessionHelper.getDbSession());
    }    
    
    public ResultadoWS getExcelRptRemisiones(FiltroReporteRemisionesVO filtroReporteVO) {
        // Excel form of getRptRemisiones, built from the same filter type, so a filter used for
        // the preview can be passed again to export.
        return service.getExcelRptRemisiones(filtroReporteVO, SessionHelper.getDbSession());
    }    

    @Override
    public List<ResultadoVentasPorProducto> getReporteRemisionesPorProducto(FiltroReporteRemisionesVO filtroReporteRemisionesVO) {
        return service.getReporteRemisionesPorProducto(filtroReporteRemisionesVO, SessionHelper.getDbSession());
    }  
    
    public ResultadoWS getExcelRptRemisionesPorProducto(FiltroReporteRemisionesVO filtroReporteRemisionesVO) {
        return service.getExcelRptRemisionesPorProducto(filtroReporteRemisionesVO, SessionHelper.getDbSession());
    }

	public ReporteProveedoresVO getRptPagosProveedores(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
		// Identical delegation to getRptPagosProveedor above. Both names reach the same service
		// method.
		return service.getRptPagosProveedores(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS getExcelRptPagosProveedores(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
		return service.getExcelRptPagosProveedores(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	public ResultadoWS generaReporteContablePDF(FiltroReportesContablesVO filtroReportesContablesVO) {
		// Accounting PDF and XLS are built from the filter exactly as given. Unlike
		// getEstadoFinancieroPdf, no header fields are filled here, so the caller must set title
		// and company data if the output needs them.
		return service.generaReporteContablePDF(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	public ResultadoWS generaReporteContableXLS(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.generaReporteContableXLS(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

        public ResultadoWS generaReporteContablePDF(RequestReporteFinancieroAsincrono requestReporteFinancieroAsincrono) {
            // The asynchronous-request overload passes on only getFiltro(). Nothing else in the
            // request reaches the service, so its result matches the FiltroReportesContablesVO
            // overload for the same filter.
            return service.generaReporteContablePDF(requestReporteFinancieroAsincrono.getFiltro(), SessionHelper.getDbSession());
	}

        public ResultadoWS generaReporteContableXLS(RequestReporteFinancieroAsincrono requestReporteFinancieroAsincrono) {
            return service.generaReporteContableXLS(requestReporteFinancieroAsincrono.getFiltro(), SessionHelper.getDbSession());
        }        
        
	@Override
	public List<ReporteFinancieroRecordVO> vistaPreviaBalanceGeneral(FiltroReportesContablesVO filtroReportesContablesVO)  {
		// The vistaPrevia methods return rows for on-screen preview and, like the plain
		// delegations, send the filter without any header preparation.
		return service.vistaPreviaBalanceGeneral(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	@Override
	public List<BalanceGeneralAcumuladoVO> vistaPreviaBalanceGeneralAcumulado(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaBalanceGeneralAcumulado(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultados(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaEstadoResultados(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosAcumulado(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaEstadoResultadosAcumulado(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosUN(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaEstadoResultadosUN(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	@Override
	public List<AuxiliarMovimientosVO> vistaPreviaAuxiliarMovimientos(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaAuxiliarMovimientos(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	@Override
	public List<BalanzaCuentaTO> vistaPreviaBalanzaComprobacion(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaBalanzaComprobacion(filtroReportesContablesVO, SessionHelper.getDbSession());
	}

	@Override
	public List<BalanzaComprobacionAcumulativa> vistaPreviaBalanzaComprobacionAcumulada(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaBalanzaComprobacionAcumulada(filtroReportesContablesVO, SessionHelper.getDbSession());
	}
        
	@Override
	public List<CuentaContableVO> vistaPreviaCuentasContables(FiltroReportesContablesVO filtroReportesContablesVO) {
		return service.vistaPreviaCuentasContables(filtroReportesContablesVO, SessionHelper.getDbSession());
	}   
        
        
	public String getTituloEmpresaReporte(int idReporte){
            // Looks up a report title by a plain int id, outside any filter. armarTituloReporte
            // below gets its header through EmpresaReporteBLImp instead.
            return service.getTituloEmpresaReporte(idReporte, SessionHelper.getDbSession());
	}
        
	@Override
	public List<List<String>> getDesgloseMonedasImpuestosReportesExcel(FiltroReporteVO filtroReporteVO) {
            // Returns rows of strings, one inner list per row.
            return service.getDesgloseMonedasImpuestosReportesExcel(filtroReporteVO, SessionHelper.getDbSession());            
	}

	@Override
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasPorProducto(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            // The purchase reports come in triples (preview, PDF, XLS), each taking the same
            // supplier filter, so one filter drives all three outputs.
            return service.vistaPreviaReporteComprasPorProducto(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS generaReporteComprasPorProductoPDF(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.generaReporteComprasPorProductoPDF(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	public ResultadoWS generaReporteComprasPorProductoXLS(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.generaReporteComprasPorProductoXLS(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedorProducto(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.vistaPreviaReporteComprasProveedorProducto(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS generaReporteComprasProveedorProductoPDF(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.generaReporteComprasProveedorProductoPDF(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS generaReporteComprasProveedorProductoXLS(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.generaReporteComprasProveedorProductoXLS(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.vistaPreviaReporteComprasProveedor(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS generaReporteComprasProveedorPDF(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.generaReporteComprasProveedorPDF(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS generaReporteComprasProveedorXLS(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
            return service.generaReporteComprasProveedorXLS(filtroReporteProveedoresVO, SessionHelper.getDbSession());
	}

    @Override
    public List<FacturasPendientesVO> getRptFacturasPendientes(FiltroReporteVO filtro) {
        return service.getRptFacturasPendientes(filtro, SessionHelper.getDbSession());
	}   
    
	@Override
	public ResultadoWS getExcelRptFacturasPendientes(FiltroReporteVO filtroReporteVO, boolean agrupar) {
		// The grouping flag is passed between the filter and the session, matching the service's
		// argument order.
		return service.getExcelRptFacturasPendientes(filtroReporteVO, agrupar, SessionHelper.getDbSession());
	}

	public ResultadoWS validaVistaPreviaReporteFinancieroHistorico(FiltroReportesContablesVO filtroReportesContablesVO) {
		// Returns a ResultadoWS rather than rows. It is exposed separately so a caller can check
		// before asking for the historical preview.
		return service.validaVistaPreviaReporteFinancieroHistorico(filtroReportesContablesVO, SessionHelper.getDbSession());
	}
        
	public ResultadoWS getExcelRptventasPorProductoDetalle(RptVentasProductoRequest req) {
		return service.getExcelRptventasPorProductoDetalle(req, SessionHelper.getDbSession());
    }

	@Override
	public ResultadoWS getArchivosExportacionSatCuentas(Integer idExportacion,FiltroReportesContablesVO filtro, TipoArchivoExportacionSat tipo) {
		// The SAT export methods all take the export id, the filter and the file type, and pass
		// them in that order followed by the session.
		return service.getArchivosExportacionSatCuentas(idExportacion,filtro, tipo, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS getArchivosExportacionSatSaldos(Integer idExportacion,FiltroReportesContablesVO filtro, TipoArchivoExportacionSat tipo) {
		return service.getArchivosExportacionSatSaldos(idExportacion,filtro, tipo, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS getArchivoExportacionDiotConsolidado(Integer idExportacion,FiltroReportesContablesVO filtro, TipoArchivoExportacionSat tipo) {
		return service.getArchivoExportacionDiotConsolidado(idExportacion,filtro, tipo, SessionHelper.getDbSession());
	}

	@Override
	public ResultadoWS getArchivoExportacionDiotDetallado(Integer idExportacion,FiltroReportesContablesVO filtro, TipoArchivoExportacionSat tipo) {
		return service.getArchivoExportacionDiotDetallado(idExportacion,filtro, tipo, SessionHelper.getDbSession());
	}
	
    @Override
	public ResultadoWS generaPDFPolizaDetallado(Integer idPoliza, FiltroReportesContablesVO filtro) {
    	// Overwrites any report id the caller set and changes the caller's own filter object, so
    	// the header looked up next is always the detailed-poliza listing template.
    	filtro.setIdReporte(ReporteContable.LISTADO_POLIZAS_DETALLADO.getId());
    	preparaObjetoFiltroReportesContablesVO(filtro);
        // idPoliza goes first, then the filter, which now carries the filled title and company
        // fields.
        return service.generaPDFPolizaDetallado(idPoliza, filtro, SessionHelper.getDbSession());
    }

		@Override
		public ResultadoWS generaExcelPolizaDetallado(Integer idPoliza, FiltroReportesContablesVO filtro) {
			// Sets the report id on the filter first, and only then prepares the header fields
			// from it.
			filtro.setIdReporte(ReporteContable.LISTADO_POLIZAS_DETALLADO.getId());
			preparaObjetoFiltroReportesContablesVO(filtro);
			return service.generaExcelPolizaDetallado(idPoliza, filtro, SessionHelper.getDbSession());
	}

    @Override
    public List<ReporteServiciosVO> generaReporteOrdenesServicios(FiltroOrdenServicioVO filtroOrdenServicioVO) {
        return service.generaReporteOrdenesServicios(filtroOrdenServicioVO, SessionHelper.getDbSession());
    }    

    @Override
    public List<RptComisionesVenta> generaReporteComisiones(FiltroReporteComisionesVO filtroReporteComisionesVO) {
        return service.generaReporteComisiones(filtroReporteComisionesVO, SessionHelper.getDbSession());
    }     

		/**
		 * Fills the caller's filter in place with the report title and company name, address and
		 * RFC. It must run after the report id is set, because the title lookup reads
		 * filtro.getIdReporte(). The company data is read from SessionHelper.getEmpresa() on each
		 * access.
		 */
		private void preparaObjetoFiltroReportesContablesVO(FiltroReportesContablesVO filtro) {
			filtro.setTituloReporte(armarTituloReporte(filtro));
			filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
			// Joins the address parts with single spaces and puts " CP " before the postal code.
			// With parts A, B, C, D and E the result is "A B C D CP E". Empty parts are not
			// skipped, so they leave doubled spaces.
			filtro.setEmpresaDomicilio(SessionHelper.getEmpresa().getCalle() + " " + SessionHelper.getEmpresa().getNumExterior() + " " +
					SessionHelper.getEmpresa().getNumInterior() + " " + SessionHelper.getEmpresa().getColonia() + " CP " +
					SessionHelper.getEmpresa().getCodigoPostal());
			filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());
		}

		@Override
		public List<ReporteFlujosExportacionSatVO> vistaPreviaReporteFlujosEfectivo(FiltroReportesContablesVO filtroReportesContablesVO) {
			return service.vistaPreviaReporteFlujosEfectivo(filtroReportesContablesVO,SessionHelper.getDbSession());
		}

	@Override
    public ResultadoWS getEstadoFinancieroPdf(FiltroReportesContablesVO filtro) {
        // Does not set a report id first, so the title comes from whatever id the caller put on
        // the filter. With no header stored for that id, the title is empty.
        preparaObjetoFiltroReportesContablesVO(filtro);
        return service.getEstadoFinancieroPdf(filtro, SessionHelper.getDbSession());
    }

	@Override
    public ResultadoWS getEstadoFinancieroXls(FiltroReportesContablesVO filtro) {
        // Same preparation as the PDF form, so the PDF and XLS for one filter get identical header
        // fields.
        preparaObjetoFiltroReportesContablesVO(filtro);
        return service.getEstadoFinancieroXls(filtro, SessionHelper.getDbSession());
    }

		@Override
		public List<ReporteFinancieroProyectosRecordVO> vistaPreviaEstadoResultadosProyecto(FiltroReportesContablesVO filtroReportesContablesVO) {
			return service.vistaPreviaEstadoResultadosProyecto(filtroReportesContablesVO, SessionHelper.getDbSession());
		}

		/**
		 * Builds the title from the header template stored for the filter's report id. Each
		 * matching placeholder branch restarts from the stored template and replaces the previous
		 * result, so the last matching branch decides the title.
		 */
		private String armarTituloReporte(FiltroReportesContablesVO filtro) {
			// Default when no template is found for the id, or when the template has none of the
			// placeholders handled below. In both cases the title is an empty string, not the raw
			// template.
			String resultado = "";
			EmpresaReporteBLImp bl = new EmpresaReporteBLImp();
			// A new BL object is built on every call, and the lookup uses the current session.
			EmpresaReporteTO to = bl.getEmpresaReporteByIdTipoComprobante(filtro.getIdReporte(), SessionHelper.getDbSession());
			if(to != null) {
				// Fills only the year. A template with no placeholders therefore still yields "",
				// because resultado is set only inside these branches.
				if(to.getencabezado().contains("[anio]")) {
					resultado = to.getencabezado().replace("[anio]", filtro.getEjercicio()+"");
				}
				// Runs only for a single month: filtroMeses must be non-null and contain no comma.
				// "3" passes and parses to 3, while "1,2" is skipped and the year-only result
				// stays. A non-numeric value such as "x" makes Integer.parseInt throw
				// NumberFormatException.
				if(to.getencabezado().contains("[mes]") && filtro.getFiltroMeses() != null && !filtro.getFiltroMeses().contains(",")) {
					String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtro.getFiltroMeses())).getMesLargo();
					// Starts again from the stored template and replaces both year and month, so
					// it supersedes the year-only result above.
					resultado = to.getencabezado().replace("[anio]", filtro.getEjercicio()+"").replace("[mes]", mesLargo);
				}
				// Uses the same single-month guard as the month branch, and triggers on either day
				// placeholder alone.
				if((to.getencabezado().contains("[dia1]") || to.getencabezado().contains("[dia2]")) && filtro.getFiltroMeses() != null && !filtro.getFiltroMeses().contains(",")) {
					var polizaBL = new PolizaBLImp();
					var filtroPoliza = new PolizaTO();
					// Builds a query object holding just the fiscal-year id and the month number,
					// so the last day is taken from the polizas of that month.
					filtroPoliza.setIdEjercicio(filtro.getIdEjercicio());
					filtroPoliza.setMes(Integer.parseInt(filtro.getFiltroMeses()));
					var ultimoDia = polizaBL.ultimoDiaPolizasMes(filtroPoliza,SessionHelper.getDbSession());
					// Puts "1" in the first-day placeholder and the looked-up last day in the
					// second. This replacement also starts from the stored template, so it
					// replaces whatever the year and month branches produced.
					resultado = to.getencabezado().replace("[dia1]", "1").replace("[dia2]", ultimoDia);
				}
			}
			// Returns "" when no template exists or when no branch matched, and the last matching
			// branch's text otherwise.
			return resultado;
		}
}
