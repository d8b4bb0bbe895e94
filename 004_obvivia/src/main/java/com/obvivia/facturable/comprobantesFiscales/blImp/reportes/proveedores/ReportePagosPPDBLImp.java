/*
 * Builds the PPD variant of the supplier payment report. It follows the same steps as the plain
 * payment report: load the issued currencies and, optionally, the issued taxes into the filter,
 * derive columns, query rows, keep positive totals. The rows come from ReportePagosPPDDAOImp. The
 * column set differs: it has no Rfc column, it adds the exchange-rate column only for non-default
 * or mixed currencies, and it appends a Método de Pago column. getConsultaVencimientos still
 * delegates to ReportePagosDAOImp.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorImpuestosBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReportePagosDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReportePagosPPDDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ColumnaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.excel.Alineacion;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReportePagosPPDBLImp {

	/**
	 * Created once per instance and reused by every getReportePagos call on it.
	 */
	private MonedaEmitidaBLImp monedaBL 					= new MonedaEmitidaBLImp();
	private CfdProveedorImpuestosBLImp impuestosBL 			= new CfdProveedorImpuestosBLImp();

	public ReporteProveedoresVO getReportePagos(FiltroReporteProveedoresVO filtro, DBSessionTO session){

		// Only the report query uses this PPD DAO; getConsultaVencimientos below creates a
		// ReportePagosDAOImp instead.
		ReportePagosPPDDAOImp dao 								= new ReportePagosPPDDAOImp();
		ArrayList<MonedaTO> monedas 							= null;
		ArrayList<CfdProveedorImpuestoTO> impuestos 			= null;

		monedas  			= monedaBL.getMonedasEmitidas(filtro, session);

		// When no breakdown is requested, the filter's taxes are set to null, which selects the
		// aggregate traslados/retenciones columns.
		if(filtro.getDesglosarImpuestos()){
			impuestos = impuestosBL.getImpuestosEmitidos(filtro, session);
		}
		filtro.setImpuestos(impuestos);
		filtro.setMonedas(monedas);

		// Depends on the setters above, since getReporteDePagos reads the currencies and taxes
		// back from the filter.
		ArrayList<ColumnaVO> columnas 							= getReporteDePagos(filtro);

		ArrayList<RegistroVO> dataSource 						= dao.getReporte(filtro, columnas, session);

		ArrayList<RegistroVO> resultado 						= new ArrayList<RegistroVO>();
		// A null or empty DAO result produces an empty list rather than null.
		if(dataSource != null && dataSource.size() > 0){
			for (RegistroVO registro : dataSource) {
				// Each row needs a BigDecimal in its "total" cell; a row stays only if that value
				// is above zero, so 0.00 and negative totals are dropped.
				BigDecimal total = (BigDecimal)registro.getCelda("total").getValor();
				if(total.compareTo(BigDecimal.ZERO) > 0)
					resultado.add(registro);
			}
		}

		ReporteProveedoresVO reporte 							= new ReporteProveedoresVO();
		reporte.setColumnas(columnas);
		reporte.setDataSource(resultado);

		return reporte;
	}

	/**
	 * Builds the column order for this variant. The trailing flag is false for the id and due-date
	 * columns and follows !getAgrupado() for per-document ones, so a grouped report switches those
	 * off.
	 */
	private ArrayList<ColumnaVO> getReporteDePagos(FiltroReporteProveedoresVO filtro){
		ArrayList<ColumnaVO> columnas 						= new ArrayList<ColumnaVO>();

		// Reused by both loops; each for-initialiser sets it back to 0.
		int index 											= 0;

		columnas.add(new ColumnaVO("Documento", "idCfd", 					TiposCeldas.ENTERO.getType(),Alineacion.CENTRO.getType(), 	false));
		columnas.add(new ColumnaVO("idProveedor", "idProveedor", 			TiposCeldas.ENTERO.getType(),Alineacion.CENTRO.getType(), 	false));
		columnas.add(new ColumnaVO("Directorio", "directorio", 				TiposCeldas.TEXTO.getType(),Alineacion.CENTRO.getType(), 	false));
		columnas.add(new ColumnaVO("Folio", "folio", 						TiposCeldas.TEXTO.getType(),Alineacion.CENTRO.getType(), 	!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Fecha Emitida", "fecha", 				TiposCeldas.FECHA.getType(),Alineacion.CENTRO.getType(), 	!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Proveedor", "razonSocial", 				TiposCeldas.TEXTO.getType(),Alineacion.IZQUIERDA.getType()));

		// Currency columns m0, m1, ... come before the exchange-rate column here, one per entry in
		// list order.
		if(filtro.getMonedas() != null){
			for(index = 0; index < filtro.getMonedas().size(); index++){
				columnas.add(new ColumnaVO(filtro.getMonedas().get(index).getmoneda(), "m" + index, 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
			}
		}
	
		// Adds the exchange-rate column unless the filter's currency id is 1 and at most one
		// currency was found. With id 1 and one currency it is omitted; with id 1 and two
		// currencies, or any other id, it appears. The null check short-circuits before size().
		if(filtro.getIdMoneda() != 1 || (filtro.getMonedas() != null && filtro.getMonedas().size() > 1))
			columnas.add(new ColumnaVO("Tipo de Cambio", "tipoCambio",		TiposCeldas.MONTO_SIN_SUMA.getType(), Alineacion.CENTRO.getType(), 		!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Subtotal Pesos", "subtotal", 			TiposCeldas.NUMERO.getType(),Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Descuento Pesos", "descuento",			TiposCeldas.NUMERO.getType(),Alineacion.DERECHA.getType()));
		
		
				
		// One column per issued tax (i0, i1, ...) when broken down; otherwise the two aggregate
		// tax columns.
		if(filtro.getImpuestos() != null){
			for(index = 0; index < filtro.getImpuestos().size(); index++){
				columnas.add(new ColumnaVO(filtro.getImpuestos().get(index).getTipoImpuesto(), "i" + index, 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
			}
		}else{
			columnas.add(new ColumnaVO("Impuestos Trasladados", "traslados", 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
			columnas.add(new ColumnaVO("Impuestos Retenidos", "retenciones", 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
		}
		
		columnas.add(new ColumnaVO("Total Pagado", "totalPagado", 			TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
		// getReportePagos filters rows on this "total" key, so it must keep this name.
		columnas.add(new ColumnaVO("Total Factura", "total", 				TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
		columnas.add(new ColumnaVO("Fecha de Pago", "fechaPago", 			TiposCeldas.FECHA.getType(), 	Alineacion.CENTRO.getType(),!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Forma de Pago", "metodoDePago", 		TiposCeldas.TEXTO.getType(), 	Alineacion.IZQUIERDA.getType(),!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Banco", "banco", 						TiposCeldas.TEXTO.getType(), 	Alineacion.IZQUIERDA.getType(),	!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Cuenta de Pago", "cuentaPago", 			TiposCeldas.TEXTO.getType(), 	Alineacion.IZQUIERDA.getType(), !filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Referencia", "referencia", 				TiposCeldas.TEXTO.getType(),	Alineacion.IZQUIERDA.getType(), !filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Folio Fiscal", "uuid", 					TiposCeldas.TEXTO.getType(),	Alineacion.IZQUIERDA.getType(),!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Días de Crédito", "diasCredito", 		TiposCeldas.ENTERO.getType(),	Alineacion.CENTRO.getType()));
		columnas.add(new ColumnaVO("Vencimiento", "vencimiento", 			TiposCeldas.VENCIMIENTO.getType(),Alineacion.CENTRO.getType(),false));
		columnas.add(new ColumnaVO("Vencida", "vencida", 					TiposCeldas.BOOLEAN.getType(),Alineacion.CENTRO.getType(),false));
		// Only this variant adds this column. It comes last, after the due-date columns, and it is
		// switched off when the report is grouped.
		columnas.add(new ColumnaVO("Método de Pago", "FormaDePago", 		TiposCeldas.TEXTO.getType(),	Alineacion.CENTRO.getType(),!filtro.getAgrupado()));

		
		return columnas;
	}

	
	/**
	 * Delegates to ReportePagosDAOImp, the DAO the non-PPD report uses, passing the filter
	 * unchanged.
	 */
	public ArrayList<FacturasPendientesVO> getConsultaVencimientos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
    	ReportePagosDAOImp dao 								= new ReportePagosDAOImp();
		
		return dao.getConsultaVencimientos(filtro, session);
	}
	

}
