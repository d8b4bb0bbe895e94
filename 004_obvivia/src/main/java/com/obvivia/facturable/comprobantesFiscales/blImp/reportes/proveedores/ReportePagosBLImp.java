/*
 * Builds the supplier payment report. getReportePagos loads the issued currencies and, when the
 * filter asks for a tax breakdown, the issued taxes, and stores both on the filter. It then builds
 * the column list from that filter, fetches rows from ReportePagosDAOImp and keeps only rows whose
 * invoice total is positive. The filter is shared mutable state: getReporteDePagos reads the
 * currencies and taxes that getReportePagos writes into it. getConsultaVencimientos is a separate
 * pass-through to the DAO's due-date query.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorImpuestosBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.proveedores.ReportePagosDAOImp;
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

public class ReportePagosBLImp {

	/**
	 * Both helpers are created once per instance and reused across calls, while each method
	 * creates its own DAO.
	 */
	private MonedaEmitidaBLImp monedaBL 					= new MonedaEmitidaBLImp();
	private CfdProveedorImpuestosBLImp impuestosBL 			= new CfdProveedorImpuestosBLImp();

	/**
	 * The returned report always carries the full column list built here, even when every row is
	 * filtered out.
	 */
	public ReporteProveedoresVO getReportePagos(FiltroReporteProveedoresVO filtro, DBSessionTO session){

		ReportePagosDAOImp dao 									= new ReportePagosDAOImp();
		ArrayList<MonedaTO> monedas 							= null;
		ArrayList<CfdProveedorImpuestoTO> impuestos 			= null;

		monedas  			= monedaBL.getMonedasEmitidas(filtro, session);

		// impuestos stays null without a breakdown, and setImpuestos(null) then overwrites any
		// taxes already on the filter; that null is what makes getReporteDePagos emit the two
		// aggregate tax columns.
		if(filtro.getDesglosarImpuestos()){
			impuestos = impuestosBL.getImpuestosEmitidos(filtro, session);
		}
		filtro.setImpuestos(impuestos);
		filtro.setMonedas(monedas);

		// Must run after the two setters above, because the column builder reads currencies and
		// taxes back from the filter.
		ArrayList<ColumnaVO> columnas 							= getReporteDePagos(filtro);

		ArrayList<RegistroVO> dataSource 						= dao.getReporte(filtro, columnas, session);

		ArrayList<RegistroVO> resultado 						= new ArrayList<RegistroVO>();
		// A null or empty DAO result gives an empty data source, not null.
		if(dataSource != null && dataSource.size() > 0){
			for (RegistroVO registro : dataSource) {
				// Each row must carry a "total" cell holding a BigDecimal, since the value is cast
				// and compared directly; with totals 150.00, 0.00 and -20.00 only the first row is
				// kept.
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
	 * Builds the ordered column definitions from label, row key, TiposCeldas cell type, alignment
	 * and, where given, a flag. The flag is false for the id, directory and due-date columns and
	 * !getAgrupado() for per-document fields, so grouping turns those off.
	 */
	private ArrayList<ColumnaVO> getReporteDePagos(FiltroReporteProveedoresVO filtro){
		ArrayList<ColumnaVO> columnas 						= new ArrayList<ColumnaVO>();

		// Shared by both loops; each for-initialiser resets it to 0.
		int index 											= 0;

		columnas.add(new ColumnaVO("Documento", "idCfd", 					TiposCeldas.ENTERO.getType(),Alineacion.CENTRO.getType(), 	false));
		columnas.add(new ColumnaVO("idProveedor", "idProveedor", 			TiposCeldas.ENTERO.getType(),Alineacion.CENTRO.getType(), 	false));
		columnas.add(new ColumnaVO("Directorio", "directorio", 				TiposCeldas.TEXTO.getType(),Alineacion.CENTRO.getType(), 	false));
		columnas.add(new ColumnaVO("Folio", "folio", 						TiposCeldas.TEXTO.getType(),Alineacion.CENTRO.getType(), 	!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Fecha Emitida", "fecha", 				TiposCeldas.FECHA.getType(),Alineacion.CENTRO.getType(), 	!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Rfc", "rfc", 							TiposCeldas.TEXTO.getType(),Alineacion.IZQUIERDA.getType()));
		columnas.add(new ColumnaVO("Proveedor", "razonSocial", 				TiposCeldas.TEXTO.getType(),Alineacion.IZQUIERDA.getType()));

		columnas.add(new ColumnaVO("Tipo de Cambio", "tipoCambio",		TiposCeldas.MONTO_SIN_SUMA.getType(), Alineacion.CENTRO.getType(), 		!filtro.getAgrupado()));
		columnas.add(new ColumnaVO("Subtotal Pesos", "subtotal", 			TiposCeldas.NUMERO.getType(),Alineacion.DERECHA.getType())); 
		columnas.add(new ColumnaVO("Descuento Pesos", "descuento",			TiposCeldas.NUMERO.getType(),Alineacion.DERECHA.getType()));
		
		// One column per currency, keyed by list position and labelled with getmoneda(): two
		// currencies give keys m0 and m1. A null list adds none.
		if(filtro.getMonedas() != null){
			for(index = 0; index < filtro.getMonedas().size(); index++){
				columnas.add(new ColumnaVO(filtro.getMonedas().get(index).getmoneda(), "m" + index, 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
			}
		}
		
		// Per-tax columns follow the same scheme (i0, i1, ...), labelled with getTipoImpuesto();
		// without a breakdown the fixed keys traslados and retenciones replace them.
		if(filtro.getImpuestos() != null){
			for(index = 0; index < filtro.getImpuestos().size(); index++){
				columnas.add(new ColumnaVO(filtro.getImpuestos().get(index).getTipoImpuesto(), "i" + index, 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
			}
		}else{
			columnas.add(new ColumnaVO("Impuestos Trasladados", "traslados", 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
			columnas.add(new ColumnaVO("Impuestos Retenidos", "retenciones", 	TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
		}
		
		columnas.add(new ColumnaVO("Total Pagado", "totalPagado", 			TiposCeldas.NUMERO.getType(), 	Alineacion.DERECHA.getType()));
		// getReportePagos reads this "total" key to drop non-positive rows, so renaming it breaks
		// that filter.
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
		
		return columnas;
	}

	
	/**
	 * Hands the filter straight to the DAO, without the currency and tax loading that
	 * getReportePagos does first.
	 */
	public ArrayList<FacturasPendientesVO> getConsultaVencimientos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
    	ReportePagosDAOImp dao 								= new ReportePagosDAOImp();
		
		return dao.getConsultaVencimientos(filtro, session);
	}
	

}
