package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.bl.MonedaEmitidaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReportePorFacturaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReportePorFacturaExcel;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReportePorProductoExcel;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteSaldosByClienteExcel;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ResultadoBusquedaComprobantesExcel;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.remisiones.RemisionesBusquedaExcel;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReportePorFacturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportesFacturableBLImp {
	private static final Logger logger = LoggerFactory.getLogger(ReportesFacturableBLImp.class);
	private final GeneralUtils generalUtils = new GeneralUtils();

	/**
	 * Obtiene las facturas para un reporte por factura
	 * @param filtro FiltroReporteVO con los criterios de búsqueda de reportes
	 * @return ArrayList ReportePorFacturaVO
	 */
	public List<ReportePorFacturaVO> getReportePorFactura(FiltroReporteVO filtro, DBSessionTO session) {
		ReportePorFacturaDAOImp dao = new ReportePorFacturaDAOImp();
		MetodoDePagoBLImp mpBL = new MetodoDePagoBLImp();
		// Collectors.toMap throws IllegalStateException if two payment methods share a clave, and
		// throws NullPointerException if a description is null, so the catalog must have unique
		// keys and non-null descriptions.
		Map<String, String> mpData = mpBL.getAllMetodoDePagos(session).stream().collect(Collectors.toMap(MetodoDePagoTO::getClave, MetodoDePagoTO::getMetodoDePago));
		CfdImpuestoBLImp bl = new CfdImpuestoBLImp();
		MonedaEmitidaBL monedaBL = null;
		// The issued taxes are stored on the caller's filtro before the DAO query runs. The filtro
		// passed in is modified, not copied.
		filtro.setCfdImpuestos(bl.getCfdImpuestosEmitidos(filtro, session));
		// Currencies are loaded only when the caller sent none. A non-empty list from the caller
		// is used as given.
		if(generalUtils.listIsEmpty(filtro.getMonedas())) {
			monedaBL = new MonedaEmitidaBLImp();
			filtro.setMonedas(monedaBL.getMonedasEmitidas(filtro, session));
		}
		ArrayList<ReportePorFacturaVO> resultado = dao.getReportePorFactura(filtro, session);
		for(ReportePorFacturaVO data : resultado) {
			String descripcion = "";
			String comma = "";
			// A null or empty formaPago is left untouched. Any other value is replaced, even if
			// the result is an empty string.
			if(data.getFormaPago() != null && !data.getFormaPago().isEmpty()) {
				// The split does not trim, so a clave written with spaces around it, such as " B",
				// never matches the catalog.
				String[] claves = data.getFormaPago().split(",");	
				for (int i = 0; i < claves.length; i++) {
					// Claves missing from the catalog are dropped without notice. For example,
					// "A,X,B" with X unknown becomes "descA,descB". If no clave matches, the field
					// becomes "".
					if(mpData.containsKey(claves[i])) {
						descripcion = descripcion.concat(comma).concat(mpData.get(claves[i]));
						// The separator stays empty until the first matched description, so the
						// result never starts with a comma.
						if(comma.equals("")) {
							comma=",";
						}
					}
				}
				data.setFormaPago(descripcion);
			}
		}
		// This logs the filtro after the taxes and currencies were filled in, so the log shows
		// what the query actually used.
		logger.info(filtro.toString());
		return resultado;
	}

	/**
	 * Obtiene las facturas en un TreeMap con key razón social del cliente
	 * @param parametros FiltroReporteVO con los criterios de búsqueda de reportes
	 * @return Map String, ArrayList
	 */
	public Map<String, ArrayList<ReportePorFacturaVO>> getMapReportePorFactura(FiltroReporteVO parametros, DBSessionTO session) {
		// Each invoice goes through the payment-method translation above before it is grouped.
		List<ReportePorFacturaVO> facturas = getReportePorFactura(parametros, session);
		// The TreeMap keeps clients sorted by razón social in natural String order. An invoice
		// with a null razón social makes put throw NullPointerException.
		Map<String, ArrayList<ReportePorFacturaVO>> map = new TreeMap<>();
		ArrayList<ReportePorFacturaVO> items = null;
		for(ReportePorFacturaVO item : facturas) {
			// The first invoice of a client creates its list. Later invoices are appended to that
			// same list through map.get.
			if(map.get(item.getRazonSocial()) == null) {
				items = new ArrayList<ReportePorFacturaVO>();
				map.put(item.getRazonSocial(), items);	
			}
			map.get(item.getRazonSocial()).add(item);
		}
		return map;
	}

	/**
	 * Método para generar un Excel con la lista de resultados de una búsqueda de CFDIs
	 * @param filtro FiltroBusquedaComprobanteVO con los criterios de consulta
	 * @return ResultadoWS
	 */
	public ResultadoWS generaExcelResultadoBusqueda(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
		ResultadoBusquedaComprobantesExcel excel = new ResultadoBusquedaComprobantesExcel();
		return excel.generaExcel(filtro, session);
	}
	
	/**
	 * Método para generar un Excel de una lista de Pedidos (remisiones) que resulte
	 * de la búsqueda hecha por el usuario
	 * @param filtro FiltroBusquedaPedido con los argumentos de búsqueda
	 * @return ResultadoWS con el nombre del archivo generado o el mensaje de error
	 */
	public ResultadoWS generaExcelBusquedaRemisiones(FiltroBusquedaPedido filtro, DBSessionTO session) {
		RemisionesBusquedaExcel excel = new RemisionesBusquedaExcel();
		return excel.generaExcel(filtro, session);
	}

	/**
	 * Método para generar un reporte en Excel del reporte de análisis de ventas
	 * @param parametros FiltroReporteVO que contiene los argumentos de búsqueda
	 * @param agrupado Boolean para generar el reporte agrupado o por factura
	 * @return ResultadoWS
	 */
	public ResultadoWS generaExcelAnalisisDeVentas(FiltroReporteVO parametros, boolean agrupado, DBSessionTO session) {
		ReportePorFacturaExcel excel = new ReportePorFacturaExcel();
		return excel.generaExcelAnalisisDeVentas(parametros, agrupado, session);
	}

	/**
	 * Método para generar un Excel a partir del reporte de análisis por producto
	 * @param filtro FiltroReporteVentasProductoVO con los datos para la búsqueda
	 * @return ResultadoWS
	 */
	public ResultadoWS generaExcelReporteProductos(FiltroReporteVentasProductoVO filtro, DBSessionTO session) {
		ReportePorProductoExcel excel = new ReportePorProductoExcel();
		return excel.generaExcelReporteProductos(filtro, session);
	}

	/**
	 * Método para generar un reporte Excel de saldos agrupado por cliente
	 * @param cfd FiltroReporteVO que almacena los argumentos para la consulta de saldos
	 * @return ResultadoWS
	 */
	public ResultadoWS generaExcelSaldosByCliente(FiltroReporteVO cfd, DBSessionTO session) {
		ReporteSaldosByClienteExcel excel = new ReporteSaldosByClienteExcel();
		return excel.generaExcelSaldosByCliente(cfd, session);
	}
}
