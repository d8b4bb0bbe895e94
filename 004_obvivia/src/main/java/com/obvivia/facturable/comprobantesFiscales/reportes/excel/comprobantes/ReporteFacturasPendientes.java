/*
 * Builds an Excel report of unpaid invoices and returns a reference to the written file inside a
 * ResultadoWS. The report method fetches records from ReporteCobranzaBL in one of two shapes. The
 * grouped shape is a map with one sheet per entry, so the book gets one tab per group. The flat
 * shape is a list that goes on a single sheet. Each record becomes a Row through getRow, whose
 * cell order sets the column layout, and the Excel toolkit writes the file. The result code is 1
 * on success, or 0 with the exception text on failure.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.bl.ReporteCobranzaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteCobranzaBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.Excel;
import com.obvivia.facturable.toolkit.excel.IRow;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteFacturasPendientes extends ReporteExcel implements IRow<FacturasPendientesVO>{
	private static final Logger logger = LoggerFactory.getLogger(ReporteFacturasPendientes.class);

	
	/**
	 * agrupado is unboxed inside the try, so a null value ends up in the catch and returns result
	 * code 0.
	 */
	public ResultadoWS  generaExcelReporteFacturasPendientes(FiltroReporteVO filtro,Boolean agrupado,DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		Excel excel = null;
		Sheet sheet = null;
		Book book = null;
		ReporteCobranzaBL bl = new ReporteCobranzaBLImp();
		try{
			if(agrupado){
				Map<String, List<FacturasPendientesVO>> map = bl.getMapFacturasPendientesByCliente(filtro, session);
				// Sheets are built only when the grouped query returned at least one entry.
				if(map != null && map.size() > 0){
					book = new Book();
					book.setAutor(filtro.getAutor());
					book.setImprimirEnUnaHoja(true);
					book.setNombre("Reporte Facturas Pendientes por Cobrar");
					for (Map.Entry<String, List<FacturasPendientesVO>> entry : map.entrySet()) {
						sheet = new Sheet();
						sheet.setTimeStamp(filtro);
						// The first record of each group supplies the sheet's client header and
						// title, so every group list must hold at least one item.
						sheet.setCliente(entry.getValue().get(0));
						sheet.setTitulo(entry.getValue().get(0).getRazonSocial());
						sheet.setColumnas(filtro.getColumnas());
						for (FacturasPendientesVO item: entry.getValue()) {
							sheet.getData().add(getRow(item));
						}
						book.getSheets().add(sheet);
					}
				}
				// The grouped book is written to the temporary repository under the current
				// session.
				excel = new Excel(book, true, new StorageRequest(session, Repository.TMP));
			}else{
				List<FacturasPendientesVO> consulta = bl.getFacturasPendientesByCliente(filtro, session);
				sheet = new Sheet();
				sheet.setTimeStamp(filtro);
				sheet.setTitulo("Reporte Facturas Pendientes por Cobrar");
				sheet.setColumnas(filtro.getColumnas());
				for (FacturasPendientesVO item: consulta) {
					sheet.getData().add(getRow(item));
				}
				// The flat branch uses the constructor that takes the author, one sheet and the
				// session, instead of a Book.
				excel = new Excel(filtro.getAutor(), sheet, session);
			}

			// On success the message carries whatever Excel.getFile returns, so callers read the
			// file reference from the message field.
			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);
		}catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
			// The log line includes the filter, so the failing query's parameters appear with the
			// stack trace.
			logger.error(filtro.toString()+e,e);
		}
		return resultado;
	}

	/**
	 * Maps one record to a row of labelled cells, and the order they are added is the column
	 * order. Eleven fixed columns come first. Then come one numeric column per currency entry and
	 * one per tax entry. The last ten columns shift right by that variable count.
	 */
	@Override
	public Row getRow(FacturasPendientesVO item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<>();

		// For example, serie "A" with folio "15" gives "A15", while serie "Sin Serie" shows only
		// "15". getSerie must not be null for equals to run.
		cells.add(new Cell("Folio", TiposCeldas.TEXTO, item.getSerie().equals("Sin Serie")?item.getFolio():item.getSerie()+item.getFolio()));
		cells.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha()));
		cells.add(new Cell("Cliente", TiposCeldas.TEXTO, item.getRazonSocial()));
		cells.add(new Cell("Días de crédito", TiposCeldas.ENTERO, item.getDiasCredito()));
		cells.add(new Cell("Vencimiento", TiposCeldas.VENCIMIENTO, item.getVencimiento()));
		cells.add(new Cell("Observaciones", TiposCeldas.TEXTO, item.getObservaciones()));
		cells.add(new Cell("Proyecto", TiposCeldas.TEXTO, item.getProyecto()));
		cells.add(new Cell("Moneda", TiposCeldas.TEXTO, item.getMoneda()));
		cells.add(new Cell("Subtotal Pendiente", TiposCeldas.NUMERO, item.getImporte()));
		cells.add(new Cell("Descuento", TiposCeldas.NUMERO, item.getDescuento()));
		// A missing exchange rate becomes an empty text cell rather than a number.
		cells.add(new Cell("Tipo de Cambio", TiposCeldas.TEXTO, (item.getTipoCambio()!=null?item.getTipoCambio().toString():"")));
		// Each currency entry adds a numeric column headed by its own currency name. A null or
		// empty list adds none.
		if(item.getMonedas() != null && item.getMonedas().size() > 0){
			for (ResultadoMonedaVO moneda : item.getMonedas()) {
				cells.add(new Cell(moneda.getMoneda(), TiposCeldas.NUMERO, moneda.getImporte()));
			}
		}
		
		// Tax entries follow the currency columns in the same way, with one column per entry
		// headed by the tax name.
		if(item.getImpuestos() != null && item.getImpuestos().size() > 0){
			for (ResultadoImpuestoVO impuesto : item.getImpuestos()) {
				cells.add(new Cell(impuesto.getImpuesto(), TiposCeldas.NUMERO, impuesto.getImporte()));
			}
		}
		cells.add(new Cell("Método de Pago", TiposCeldas.TEXTO, item.getMetodoPago()));
		cells.add(new Cell("Impuestos Trasladados", TiposCeldas.NUMERO, item.getTraslados()));
		cells.add(new Cell("Impuestos Retenidos", TiposCeldas.NUMERO, item.getRetenciones()));
		
		cells.add(new Cell("Folio Fiscal", TiposCeldas.TEXTO, item.getFolioFiscal()));
		cells.add(new Cell("Total Pagado", TiposCeldas.NUMERO, item.getTotalPagado()));
		cells.add(new Cell("Notas de Crédito", TiposCeldas.NUMERO, item.getTotalNotaCredito()));
		cells.add(new Cell("Total Pendiente", TiposCeldas.NUMERO, item.getNeto()));
		
		cells.add(new Cell("Total Factura", TiposCeldas.NUMERO, item.getTotal()));
		cells.add(new Cell("Vendedor", TiposCeldas.TEXTO, item.getVendedor()));
		cells.add(new Cell("Vendedor Titular", TiposCeldas.TEXTO, item.getVendedorTitular()));
		
		row.setCells(cells);
		return row;
	}
}
