/*
 * Produces a single-sheet Excel report of cancelled invoices. generaExcelFacturasCanceladas loads
 * the rows from ReporteFacturasCanceladasBLImp, converts each one with getRow, writes the sheet
 * through Excel, and returns the file with resultado 1. Any exception instead yields resultado 0
 * with its message and is logged together with the filter. Unlike the other report classes here,
 * it implements only IRow and does not extend ReporteExcel.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteFacturasCanceladasBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoFacturasCanceladas;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.IRow;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteFacturasCanceladas implements IRow<ResultadoFacturasCanceladas> {
	private static final Logger logger = LoggerFactory.getLogger(ReporteFacturasCanceladas.class);
	
	public ResultadoWS generaExcelFacturasCanceladas(FiltroReporteVO filtro,DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			Excel excel=null;
			ReporteFacturasCanceladasBLImp bl = new ReporteFacturasCanceladasBLImp();
			// The whole result list is loaded into memory before any row is built, so memory use
			// grows with the number of cancelled invoices matched by the filter.
			ArrayList<ResultadoFacturasCanceladas> reportes = bl.getConsultaComprobanteCancelados(filtro, session);
			Sheet sheet = new Sheet();
			sheet.setTitulo("Reporte de Facturas Canceladas");
			sheet.setColumnas(filtro.getColumnas());
			sheet.setTimeStamp(filtro);
			for (ResultadoFacturasCanceladas item : reportes) {
				sheet.getData().add(getRow(item));
			}
			// The sheet is written with the author/sheet/session constructor, the same path the
			// single-sheet aging reports use.
			excel = new Excel(filtro.getAutor(), sheet, session);
			// resultado is set to 1 before getFile is read. If getFile throws, the catch block
			// overwrites it with 0.
			resultado.setResultado(1);
			resultado.setMensaje(excel.getFile());
		}catch(Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString() + e, e);
		}
		return resultado;
	}
	
	@Override
	public Row getRow(ResultadoFacturasCanceladas item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<Cell>();
		// Folio holds only the folio, while the substitute folio below joins serie and folio.
		cells.add( new Cell("Folio",TiposCeldas.TEXTO,item.getFolio()) );
		cells.add( new Cell("Fecha",TiposCeldas.TEXTO, item.getFecha()) );
		cells.add( new Cell("Vendedor",TiposCeldas.TEXTO, item.getVendedor()) );
		cells.add( new Cell("Cliente",TiposCeldas.TEXTO, item.getRazonSocial()) );
		cells.add( new Cell("Motivo",TiposCeldas.TEXTO, item.getMotivoCancelacion()) );
		cells.add( new Cell("Moneda",TiposCeldas.TEXTO, item.getMoneda()) );
		cells.add( new Cell("Impuestos Trasladados",TiposCeldas.NUMERO, item.getTraslados()) );
		cells.add( new Cell("Impuestos Retenidos",TiposCeldas.NUMERO, item.getRetenciones()) );
		cells.add( new Cell("Subtotal Pesos",TiposCeldas.NUMERO, item.getImporte()) );
		// A null exchange rate becomes an empty text cell, the same rule the aging report applies.
		cells.add( new Cell("Tipo de Cambio",TiposCeldas.TEXTO, (item.getTipoCambio()!=null) ? item.getTipoCambio().toString() : "") );
		cells.add( new Cell("Total Pesos",TiposCeldas.NUMERO, item.getNeto()) );
		cells.add( new Cell("Folio Sustituido",TiposCeldas.TEXTO, item.getSerieSustitucion()+item.getFolioSustitucion()) );
		cells.add( new Cell("Fecha Sustituido",TiposCeldas.TEXTO, item.getFechaSustitucion()) );
		cells.add( new Cell("Estatus Sustituido",TiposCeldas.TEXTO, item.getEstatusSustitucion()) );
		
		 // Currency and tax headers come from each item's data, so the extra columns depend on
		 // what the BL returns for that invoice.
		 if (item.getMonedas()!=null && item.getMonedas().size()>0) {
			for (ResultadoMonedaVO moneda : item.getMonedas()) {
				cells.add( new Cell(moneda.getMoneda(),TiposCeldas.NUMERO, moneda.getImporte()) );
			}
		}
		 
		 if (item.getImpuestos()!=null && item.getImpuestos().size()>0) {
				for (ResultadoImpuestoVO impuesto : item.getImpuestos()) {
					cells.add( new Cell(impuesto.getImpuesto(),TiposCeldas.NUMERO, impuesto.getImporte()) );
				}
			}
		
		row.setCells(cells);
		return row;
	}
	
}
