/*
 * Forwards report requests to a remote reports API under baseUrl plus "/reportes/" and returns the
 * decoded reply. Most methods are one-line wrappers: list reports go through postList or getList
 * with a ParameterizedTypeReference, and file exports (PDF, Excel, SAT files) go through post and
 * come back as a ResultadoWS. The accounting financial-statement and póliza exports differ: before
 * posting, they fill the caller's FiltroReportesContablesVO with a title built from a stored
 * header template and with company data. That data is read from SessionHelper at call time. The
 * only state held by an instance is the url prefix.
 */
package com.obvivia.facturable.local.services.rest;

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
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fservices.domain.contabilidad.TipoArchivoExportacionSat;
import com.obvivia.facturable.fx.rest.AbstractRestService;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.FiltroReporteComisionesVO;
import com.obvivia.facturable.ventas.RptComisionesVenta;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.FiltroOrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.ReporteServiciosVO;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;

/**
 * Inherits baseUrl and the get, post, postList and getList helpers from AbstractRestService. Most
 * methods map one IReportesService operation to one endpoint path relative to url.
 */
public class RestReportesService extends AbstractRestService implements IReportesService {

    /**
     * Computed once, when the instance is constructed, from the inherited baseUrl. A later change
     * to baseUrl does not move the endpoints of an existing instance. The trailing slash lets each
     * call append a relative path; for example, baseUrl B gives "B/reportes/", and getRptCobranza
     * posts to "B/reportes/cobranza".
     */
    private final String url = String.format("%s/reportes/", baseUrl);

    /**
     * Posts the filter as the request body and reads back a list. The empty anonymous subclass of
     * ParameterizedTypeReference, with its diamond inferred from the return type, keeps
     * List<ResultadoCobranzaGeneral> available at run time despite erasure. That lets the reply be
     * read as that element type. Every list method below repeats this pattern.
     */
    @Override
    public List<ResultadoCobranzaGeneral> getRptCobranza(FiltroReporteVO filtroReporteVO) {
        return postList(url + "cobranza",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Takes the same filter type as getRptCobranza but posts to cobranza-consolidada. Both return
     * ResultadoCobranzaGeneral rows, so callers can switch between them without changing result
     * handling.
     */
    @Override
    public List<ResultadoCobranzaGeneral> getRptCobranzaConsolidado(FiltroReporteVO filtroReporteVO) {
        return postList(url + "cobranza-consolidada",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ReportePorFacturaVO> getRptFacturacionGeneral(FiltroReporteVO filtroReporteVO) {
        return postList(url + "facturacion-general",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoIngresosRecibidos> getRptIngresosRecibidos(FiltroReporteVO filtroReporteVO) {
        return postList(url + "ingresos-recibidos",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Takes the product filter FiltroReporteVentasProductoVO rather than FiltroReporteVO.
     * getRptAnalisisMargen below posts the same filter type to analisis-margen.
     */
    @Override
    public List<ResultadoVentasPorProducto> getRptVentasPorProducto(FiltroReporteVentasProductoVO filroReportes) {
        return postList(url + "ventas-productos",
                filroReportes,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoAnalisisMargen> getRptAnalisisMargen(FiltroReporteVentasProductoVO filtroReporteVentasProductoVO) {
        return postList(url + "analisis-margen",
                filtroReporteVentasProductoVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoAnalisisPedido> getRptAnalisisPedidos(FiltroReporteVO filtroReporteVO) {
        return postList(url + "analisis-pedidos",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Detail counterpart of getRptVentasPorProducto, driven by an RptVentasProductoRequest.
     * getExcelRptventasPorProductoDetalle posts the same request object to
     * ventas-productos-detalle-excel for the file version.
     */
    @Override
    public List<RptVentasProductoResult> ventasPorProductoDetalle(RptVentasProductoRequest requestReporte) {
        return postList(url + "ventas-productos-detalle",
                requestReporte,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoVentasPorVendedor> getRptVentasPorVendedor(FiltroReporteVO filtroReporteVO) {
        return postList(url + "ventas-vendedor",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoNotaDeCredito> getRptNotasCredito(FiltroReporteVO filtroReporteVO) {
        return postList(url + "notas-credito",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoFacturasCanceladas> getRptFacturasCanceladas(FiltroReporteVO filtroReporteVO) {
        return postList(url + "facturas-canceladas",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Current statement of account. The historico and historico2 variants below take the same
     * filter and return the same row type, differing only in endpoint.
     */
    public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteVO filtroReporteVO) {
        return postList(url + "estado-cuenta",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico(FiltroReporteVO filtroReporteVO) {
        return postList(url + "estado-cuenta-historico",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuentaHistorico2(FiltroReporteVO filtroReporteVO) {
        return postList(url + "estado-cuenta-historico2",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Shares the ResultadoAntiguedadDeSaldos row type with getRptAntiguedadSaldosHistorico, which
     * posts the same filter to antiguedad-saldos-historico.
     */
    public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteVO filtroReporteVO) {
        return postList(url + "antiguedad-saldos",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldosHistorico(FiltroReporteVO filtroReporteVO) {
        return postList(url + "antiguedad-saldos-historico",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * The only getList call in the class. It sends no body and no filter, so the reply depends
     * only on the endpoint and is read as a list of AntiguedadSaldosPeriodosTO.
     */
    @Override
    public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos() {
        return getList(url + "periodos-antiguedad-saldos",
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Excel exports return a single ResultadoWS rather than rows. Since that type is not generic,
     * they use the plain Class overload of post instead of a type reference.
     */
    @Override
    public ResultadoWS getReporteComparativoExcel(FiltroReporteVO filtroReporteVO) {
        return post(url + "comparativo-excel", filtroReporteVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS getReporteComparativoVendedorExcel(FiltroReporteVO filtroReporteVO) {
        return post(url + "comparativo-vendedor-excel", filtroReporteVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS getReporteComparativoVendedorProductoExcel(FiltroReporteVO filtroReporteVO) {
        return post(url + "comparativo-producto-excel", filtroReporteVO, ResultadoWS.class);
    }

    /**
     * Single-object reply: unlike the list reports, the supplier aging report is read as one
     * ReporteProveedoresVO.
     */
    public ReporteProveedoresVO getRptAntiguedadSaldosProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "antiguedad-saldos-proveedor", filtroReporteProveedoresVO, ReporteProveedoresVO.class);
    }

    /**
     * Posts to the same antiguedad-saldos-proveedor path as the method above but reads the reply
     * as a list of ReporteProveedoresVO. Any change to that endpoint's reply shape affects both
     * readers.
     */
    public List<ReporteProveedoresVO> getRptEstadoDeCuentaProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return postList(url + "antiguedad-saldos-proveedor",
                filtroReporteProveedoresVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Same request as getRptPagosProveedores further down. Both post to pagos and read one
     * ReporteProveedoresVO.
     */
    @Override
    public ReporteProveedoresVO getRptPagosProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "pagos",
                filtroReporteProveedoresVO,
                ReporteProveedoresVO.class);
    }

    /**
     * Reads remisiones-cobranza rows as FacturasPendientesVO, the same row type that
     * getRptFacturasPendientes returns.
     */
    public List<FacturasPendientesVO> getRptRemisionesPendientes(FiltroReporteVO filtroReporteVO) {
        return postList(url + "remisiones-cobranza",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    public List<ResultadoVentasPorProducto> getRptRemisionesPorProducto(FiltroReporteVO filtroReporteVO) {
        return postList(url + "remisiones-productos",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * Shares the remisiones-general path with getRptRemisiones below. This one sends a
     * FiltroReporteVO and reads ResultadoCobranzaGeneral, while the other sends
     * FiltroReporteRemisionesVO and reads ResultadoReporteRemisionesVO.
     */
    public List<ResultadoCobranzaGeneral> getRptRemisionesCobranzaGeneral(FiltroReporteVO filtroReporteVO) {
        return postList(url + "remisiones-general",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    @Override
    public List<ResultadoReporteRemisionesVO> getRptRemisiones(FiltroReporteRemisionesVO filtroReporteVO) {
        return postList(url + "remisiones-general",
                filtroReporteVO,
                new ParameterizedTypeReference<>() {
                });
    }

    /**
     * File version of getRptRemisiones: the same filter goes to remisiones-general-xls and comes
     * back as a ResultadoWS.
     */
    public ResultadoWS getExcelRptRemisiones(FiltroReporteRemisionesVO filtroReporteVO) {
        return post(url + "remisiones-general-xls",
                filtroReporteVO,
                ResultadoWS.class);
    }

    @Override
    public List<ResultadoVentasPorProducto> getReporteRemisionesPorProducto(FiltroReporteRemisionesVO filtroReporteRemisionesVO) {
        return postList(url + "remisiones-productos",
                filtroReporteRemisionesVO,
                new ParameterizedTypeReference<>() {
                });
    }

    public ResultadoWS getExcelRptRemisionesPorProducto(FiltroReporteRemisionesVO filtroReporteRemisionesVO) {
        return null;
    }

    public ReporteProveedoresVO getRptPagosProveedores(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "pagos",
                filtroReporteProveedoresVO,
                ReporteProveedoresVO.class);
    }

    /**
     * Excel counterpart of the pagos report. It takes the same supplier filter, posted to
     * pagos-excel.
     */
    @Override
    public ResultadoWS getExcelRptPagosProveedores(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "pagos-excel", filtroReporteProveedoresVO, ResultadoWS.class);
    }

    /**
     * Posts the accounting filter unchanged. Unlike getEstadoFinancieroPdf and
     * getEstadoFinancieroXls, it does not fill in title or company fields first.
     */
    public ResultadoWS generaReporteContablePDF(FiltroReportesContablesVO filtroReportesContablesVO) {
        return post(url + "reporte-contable-pdf", filtroReportesContablesVO, ResultadoWS.class);
    }

    public ResultadoWS generaReporteContableXLS(FiltroReportesContablesVO filtroReportesContablesVO) {
        return post(url + "reporte-contable-xls", filtroReportesContablesVO, ResultadoWS.class);
    }

    /**
     * Overload chosen by argument type. Given a RequestReporteFinancieroAsincrono, it posts to the
     * -asincrono path, and only the object returned by getFiltro() becomes the body.
     */
    public ResultadoWS generaReporteContablePDF(RequestReporteFinancieroAsincrono requestReporteFinancieroAsincrono) {
        return post(url + "reporte-contable-pdf-asincrono", requestReporteFinancieroAsincrono.getFiltro(), ResultadoWS.class);
    }

    public ResultadoWS generaReporteContableXLS(RequestReporteFinancieroAsincrono requestReporteFinancieroAsincrono) {
        return post(url + "reporte-contable-xls-asincrono", requestReporteFinancieroAsincrono.getFiltro(), ResultadoWS.class);
    }

    /**
     * The vista-previa endpoints return rows instead of a ResultadoWS. They post the filter as is,
     * without the title and company fields that the estados-financieros exports add.
     */
    @Override
    public List<ReporteFinancieroRecordVO> vistaPreviaBalanceGeneral(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-balance", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    /**
     * The accumulated balance has its own row type, BalanceGeneralAcumuladoVO. The accumulated
     * income statement below reuses ReporteFinancieroRecordVO.
     */
    @Override
    public List<BalanceGeneralAcumuladoVO> vistaPreviaBalanceGeneralAcumulado(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-balance-acumulativo", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultados(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-er", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosAcumulado(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-er-acumulativo", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public List<ReporteFinancieroRecordVO> vistaPreviaEstadoResultadosUN(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-er-un", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public List<AuxiliarMovimientosVO> vistaPreviaAuxiliarMovimientos(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-aux", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    /**
     * The plain trial balance reads BalanzaCuentaTO rows; the accumulated variant that follows
     * reads BalanzaComprobacionAcumulativa rows.
     */
    @Override
    public List<BalanzaCuentaTO> vistaPreviaBalanzaComprobacion(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-balanza", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public List<BalanzaComprobacionAcumulativa> vistaPreviaBalanzaComprobacionAcumulada(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-balanza-acumaltiva", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    @Override
    public List<CuentaContableVO> vistaPreviaCuentasContables(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-cc", filtroReportesContablesVO, new ParameterizedTypeReference<>() {
        });
    }

    /**
     * GET with the report id in the path (titulo/{idReporte}), and the body is read directly as a
     * String. armarTituloReporte does not use this call; it reads the header template through
     * EmpresaReporteBLImp instead.
     */
    public String getTituloEmpresaReporte(int idReporte) {
        return get(url + "titulo/" + idReporte, String.class);
    }

    /**
     * Rows come back as lists of strings, a table of cells with no typed model. Here the type
     * argument is spelled out in full, which behaves the same as the inferred diamond form used
     * above.
     */
    @Override
    public List<List<String>> getDesgloseMonedasImpuestosReportesExcel(FiltroReporteVO filtroReporteVO) {
        return postList(url + "desglose-moneda-impuesto", filtroReporteVO, new ParameterizedTypeReference<List<List<String>>>() {
        });
    }

    /**
     * Purchases reports come in trios sharing FiltroReporteProveedoresVO: a vista-previa list,
     * then PDF and XLS exports at paths with the same stem. The product, supplier-product and
     * supplier trios below follow this layout.
     */
    @Override
    public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasPorProducto(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return postList(url + "vista-previa-compras-producto", filtroReporteProveedoresVO, new ParameterizedTypeReference<List<ResultadoComprasPorProducto>>() {
        });
    }

    @Override
    public ResultadoWS generaReporteComprasPorProductoPDF(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "compras-producto-pdf", filtroReporteProveedoresVO, ResultadoWS.class);
    }

    public ResultadoWS generaReporteComprasPorProductoXLS(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "compras-producto-xls", filtroReporteProveedoresVO, ResultadoWS.class);
    }

    @Override
    public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedorProducto(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return postList(url + "vista-previa-compras-proveedor-producto", filtroReporteProveedoresVO, new ParameterizedTypeReference<List<ResultadoComprasPorProducto>>() {
        });
    }

    @Override
    public ResultadoWS generaReporteComprasProveedorProductoPDF(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "compras-proveedor-producto-pdf", filtroReporteProveedoresVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generaReporteComprasProveedorProductoXLS(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "compras-proveedor-producto-xls", filtroReporteProveedoresVO, ResultadoWS.class);
    }

    @Override
    public List<ResultadoComprasPorProducto> vistaPreviaReporteComprasProveedor(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return postList(url + "vista-previa-compras-proveedor", filtroReporteProveedoresVO, new ParameterizedTypeReference<List<ResultadoComprasPorProducto>>() {
        });
    }

    @Override
    public ResultadoWS generaReporteComprasProveedorPDF(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "compras-proveedor-pdf", filtroReporteProveedoresVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generaReporteComprasProveedorXLS(FiltroReporteProveedoresVO filtroReporteProveedoresVO) {
        return post(url + "compras-proveedor-xls", filtroReporteProveedoresVO, ResultadoWS.class);
    }

    /**
     * Pending invoices, read as FacturasPendientesVO rows from facturas-pendientes.
     */
    @Override
    public List<FacturasPendientesVO> getRptFacturasPendientes(FiltroReporteVO filtroReporteVO) {
        return postList(url + "facturas-pendientes", filtroReporteVO, new ParameterizedTypeReference<List<FacturasPendientesVO>>() {
        });
    }

    @Override
    public ResultadoWS getExcelRptFacturasPendientes(FiltroReporteVO filtroReporteVO, boolean agrupadoProducto) {
        return post(url + "facturas-pendientes-excel", filtroReporteVO, ResultadoWS.class);
    }

    public ResultadoWS getExcelRptventasPorProductoDetalle(RptVentasProductoRequest requestReporte) {
        return post(url + "ventas-productos-detalle-excel", requestReporte, ResultadoWS.class);
    }

    public ResultadoWS validaVistaPreviaReporteFinancieroHistorico(FiltroReportesContablesVO filtroReportesContablesVO) {
        return null;
    }

    /**
     * Fills the caller's filter in place before posting. Afterwards, the object the caller holds
     * carries the built title and company data. Passing the same filter again rebuilds those four
     * fields rather than reusing them.
     */
    @Override
    public ResultadoWS getEstadoFinancieroPdf(FiltroReportesContablesVO filtroReportesContablesVO) {
        preparaObjetoFiltroReportesContablesVO(filtroReportesContablesVO);
        return post(url + "estados-financieros/pdf", filtroReportesContablesVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS getEstadoFinancieroXls(FiltroReportesContablesVO filtroReportesContablesVO) {
        preparaObjetoFiltroReportesContablesVO(filtroReportesContablesVO);
        return post(url + "estados-financieros/xls", filtroReportesContablesVO, ResultadoWS.class);
    }

    /**
     * Overwrites four fields of the given filter. The title comes from armarTituloReporte, which
     * needs getIdReporte already set. Company name, one-line address and RFC come from
     * SessionHelper.getEmpresa(). Address parts are joined with single spaces and a " CP " marker;
     * for example, calle C, exterior 10, interior 2, colonia K and code P give "C 10 2 K CP P". A
     * null part appears as the text "null", by string concatenation.
     */
    private void preparaObjetoFiltroReportesContablesVO(FiltroReportesContablesVO filtro) {
        filtro.setTituloReporte(armarTituloReporte(filtro));
        filtro.setEmpresaNombre(SessionHelper.getEmpresa().getRazonSocial());
        filtro.setEmpresaDomicilio(SessionHelper.getEmpresa().getCalle() + " " + SessionHelper.getEmpresa().getNumExterior() + " " + SessionHelper.getEmpresa().getNumInterior() + " " + SessionHelper.getEmpresa().getColonia() + " CP " + SessionHelper.getEmpresa().getCodigoPostal());
        filtro.setEmpresaRFC(SessionHelper.getEmpresa().getRfc());
    }

    /**
     * Builds the title from the header template stored for filtro.getIdReporte(), fetched through
     * EmpresaReporteBLImp with the session's database handle. Three placeholder steps run in
     * order, and each starts again from the raw template. A later matching step therefore replaces
     * the result of an earlier one rather than adding to it.
     */
    private String armarTituloReporte(FiltroReportesContablesVO filtro) {
        // Returned as is when no template is found or when the template holds none of the handled
        // placeholders, giving an empty title.
        String resultado = "";
        EmpresaReporteBLImp bl = new EmpresaReporteBLImp();
        EmpresaReporteTO to = bl.getEmpresaReporteByIdTipoComprobante(filtro.getIdReporte(), SessionHelper.getDbSession());
        if (to != null) {
            //Colocar año
            if (to.getencabezado().contains("[anio]")) {
                // Year only. For example, template "Balanza [anio]" with ejercicio N gives
                // "Balanza N". The + "" turns the year value into text.
                resultado = to.getencabezado().replace("[anio]", filtro.getEjercicio() + "");
            }
            //Colocar Mes
            if (to.getencabezado().contains("[mes]") && (filtro.getFiltroMeses() != null && !filtro.getFiltroMeses().contains(","))) {
                // Reached only when filtroMeses holds one month, such as "3". parseInt turns it
                // into 3, and MesesBalanza maps that to its long month name. A non-numeric value
                // makes parseInt throw NumberFormatException. The next line also replaces [anio],
                // so a template holding both tokens gets both from this step.
                String mesLargo = MesesBalanza.mesBalanzafromInt(Integer.parseInt(filtro.getFiltroMeses())).getMesLargo();
                resultado = to.getencabezado().replace("[anio]", filtro.getEjercicio() + "").replace("[mes]", mesLargo);
            }

            //Colocar Rango Días
            if ((to.getencabezado().contains("[dia1]") || to.getencabezado().contains("[dia2]")) && filtro.getFiltroMeses() != null && !filtro.getFiltroMeses().contains(",")) {
                //Colocar día primero y último día con pólizas del mes
                PolizaBLImp polizaBL = new PolizaBLImp();
                // Like the month step, this step runs only for a single month, so comma lists
                // such as "1,2,3" do not reach parseInt below.
                PolizaTO filtroPoliza = new PolizaTO();
                // Keyed by getIdEjercicio rather than getEjercicio, the value substituted for
                // [anio] above. Both must refer to the same exercise for the title to match the
                // data.
                filtroPoliza.setIdEjercicio(filtro.getIdEjercicio());
                filtroPoliza.setMes(Integer.parseInt(filtro.getFiltroMeses()));
                // The day comes back as a String and is substituted as is for [dia2].
                String ultimoDia = polizaBL.ultimoDiaPolizasMes(filtroPoliza, SessionHelper.getDbSession());
                // [dia1] is always 1. This replacement starts from the raw template and does not
                // apply [anio] or [mes]. For example, "Del [dia1] al [dia2] de [mes]" with last
                // day 28 gives "Del 1 al 28 de [mes]", and the month result built above is
                // dropped.
                resultado = to.getencabezado().replace("[dia1]", "1").replace("[dia2]", ultimoDia);
            }
        }
        return resultado;
    }

    /**
     * SAT export files: idExportacion goes into the path and the file type into the tipo query
     * parameter, using the enum's string form. For example, id 7 yields
     * exportaciones-sat/7/archivo-cuentas?tipo= followed by that text. The accounting filter is
     * the body.
     */
    @Override
    public ResultadoWS getArchivosExportacionSatCuentas(Integer idExportacion, FiltroReportesContablesVO filtroReportesContablesVO, TipoArchivoExportacionSat tipoArchivoExportacionSat) {
        return post(url + "exportaciones-sat/" + idExportacion + "/archivo-cuentas" + "?tipo=" + tipoArchivoExportacionSat, filtroReportesContablesVO, ResultadoWS.class);
    }

    /**
     * Same shape as getArchivosExportacionSatCuentas, with archivo-saldos as the file segment.
     */
    @Override
    public ResultadoWS getArchivosExportacionSatSaldos(Integer idExportacion, FiltroReportesContablesVO filtroReportesContablesVO, TipoArchivoExportacionSat tipoArchivoExportacionSat) {
        return post(url + "exportaciones-sat/" + idExportacion + "/archivo-saldos" + "?tipo=" + tipoArchivoExportacionSat, filtroReportesContablesVO, ResultadoWS.class);
    }

    /**
     * The two DIOT exports that follow differ only in the file segment, archivo-diot-consolidado
     * versus archivo-diot-detallado. Both build the path and tipo parameter as above.
     */
    @Override
    public ResultadoWS getArchivoExportacionDiotConsolidado(Integer idExportacion, FiltroReportesContablesVO filtroReportesContablesVO, TipoArchivoExportacionSat tipoArchivoExportacionSat) {
        return post(url + "exportaciones-sat/" + idExportacion + "/archivo-diot-consolidado" + "?tipo=" + tipoArchivoExportacionSat, filtroReportesContablesVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS getArchivoExportacionDiotDetallado(Integer idExportacion, FiltroReportesContablesVO filtroReportesContablesVO, TipoArchivoExportacionSat tipoArchivoExportacionSat) {
        return post(url + "exportaciones-sat/" + idExportacion + "/archivo-diot-detallado" + "?tipo=" + tipoArchivoExportacionSat, filtroReportesContablesVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generaPDFPolizaDetallado(Integer idPoliza,FiltroReportesContablesVO filtroReportesContablesVO) {
       // The id is set before preparaObjetoFiltroReportesContablesVO because armarTituloReporte
       // reads getIdReporte to choose the header template. Swapping the two lines would title the
       // export from whatever report id the caller had set. The caller's filter keeps this id
       // afterwards.
       filtroReportesContablesVO.setIdReporte(ReporteContable.LISTADO_POLIZAS_DETALLADO.getId());
       preparaObjetoFiltroReportesContablesVO(filtroReportesContablesVO);
       return post(url + "poliza/"+idPoliza+"/pdf", filtroReportesContablesVO, ResultadoWS.class);
    }

    @Override
    public ResultadoWS generaExcelPolizaDetallado(Integer idPoliza, FiltroReportesContablesVO filtroReportesContablesVO) {
       // Same preparation as generaPDFPolizaDetallado; the idPoliza path segment is followed by
       // xls instead of pdf.
       filtroReportesContablesVO.setIdReporte(ReporteContable.LISTADO_POLIZAS_DETALLADO.getId());
       preparaObjetoFiltroReportesContablesVO(filtroReportesContablesVO);
       return post(url + "poliza/"+idPoliza+"/xls", filtroReportesContablesVO, ResultadoWS.class);
    }

    /**
     * Service-order report rows, posted with the order filter as body and read as
     * ReporteServiciosVO.
     */
    @Override
    public List<ReporteServiciosVO> generaReporteOrdenesServicios(FiltroOrdenServicioVO filtroOrdenServicioVO) {
         return postList(url + "ordenes-servicio/general/vista-previa", filtroOrdenServicioVO, new ParameterizedTypeReference<List<ReporteServiciosVO>>() {});
    }

    /**
     * Commission rows for sales, read as RptComisionesVenta, with the commission filter as the
     * body.
     */
    @Override
    public List<RptComisionesVenta> generaReporteComisiones(FiltroReporteComisionesVO filtroReporteComisionesVO) {
       return postList(url + "/ventas/reporte-comisiones", filtroReporteComisionesVO, new ParameterizedTypeReference<List<RptComisionesVenta>>() {});

    }

    /**
     * Cash-flow rows come back typed as ReporteFlujosExportacionSatVO, posted with the accounting
     * filter unchanged.
     */
    @Override
    public List<ReporteFlujosExportacionSatVO> vistaPreviaReporteFlujosEfectivo(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-flujos-ejectivo", filtroReportesContablesVO,  new ParameterizedTypeReference<List<ReporteFlujosExportacionSatVO>>() {
        });
    }

    /**
     * Income statement by project: the accounting filter goes in unchanged and the rows are read
     * as ReporteFinancieroProyectosRecordVO.
     */
    @Override
    public List<ReporteFinancieroProyectosRecordVO> vistaPreviaEstadoResultadosProyecto(FiltroReportesContablesVO filtroReportesContablesVO) {
        return postList(url + "vista-previa-estado-resultados-proyecto", filtroReportesContablesVO, 
       new ParameterizedTypeReference<List<ReporteFinancieroProyectosRecordVO>>() {});
    }
}
