/*
 * Produces general collection reports as Excel files in two ways. The first path uses the toolkit:
 * generaExcelReporteCobranzaGeneral turns records into rows with getRow and builds either one
 * sheet per grouped entry or one flat sheet. The second path writes directly with JXL.
 * generaExcelRemisionesCobranzaGeneralConsecutivo lays out a title, column headers from
 * addEncabezado, one row per record from addDatos, SUM totals and optional exchange-rate totals.
 * It then stores the bytes as an .xls file in temporary storage. The JXL path relies on cell
 * formats inherited from ReporteExcel (rowWCF, numberRow, hdrWCF, summaryRow), and it calls
 * createLabel before writing any cell.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes;

import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteGeneralCobranzaBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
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
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import jxl.CellReferenceHelper;
import jxl.JXLException;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Formula;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteGeneralDeCobranza extends ReporteExcel implements IRow<ResultadoCobranzaGeneral>{
	private static final Logger logger = LoggerFactory.getLogger(ReporteGeneralDeCobranza.class);

	/**
	 * Follows the same grouped-or-flat flow as the pending-invoice report. On an exception, only
	 * the message is set, to the exception's text, and the failure is logged with the filter.
	 */
	public ResultadoWS generaExcelReporteCobranzaGeneral(FiltroReporteVO filtro,Boolean agrupado,DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		Excel excel = null;
		Book book = null;
		Sheet sheet = null;
		ReporteGeneralCobranzaBLImp bl = new ReporteGeneralCobranzaBLImp();
		try{
			if(agrupado){
				// The grouped book is created before the query, so its author, name and print
				// setting are set even when the map has no entries.
				book = new Book();
				book.setAutor(filtro.getAutor());
				book.setImprimirEnUnaHoja(true);
				book.setNombre("Reporte de Cobranza General");
				Map<String, ArrayList<ResultadoCobranzaGeneral>> map = bl.getMapReporteCobranzaGeneral(filtro, session);

				for (Map.Entry<String,ArrayList<ResultadoCobranzaGeneral>> entry : map.entrySet()) {
					sheet = new Sheet();
					// The first record of each entry supplies the client header and sheet title,
					// so each list must be non-empty for get(0).
					sheet.setCliente(entry.getValue().get(0));
					sheet.setColumnas(filtro.getColumnas());
					sheet.setTimeStamp(filtro);
					sheet.setTitulo(entry.getValue().get(0).getRazonSocial());
					for (ResultadoCobranzaGeneral item : entry.getValue()) {
						sheet.getData().add(getRow(item));
					}
					book.getSheets().add(sheet);
				}
				StorageRequest sr = new StorageRequest(session, Repository.TMP);
				excel = new Excel(book, true, sr);
			}else{
				// The flat branch uses getReporteCobranzaGeneral2 and adds rows through
				// sheet.addRow, unlike the grouped branch, which appends to getData directly.
				ArrayList<ResultadoCobranzaGeneral> consulta = bl.getReporteCobranzaGeneral2(filtro, session);
				sheet = new Sheet();
				sheet.setColumnas(filtro.getColumnas());
				sheet.setTimeStamp(filtro);
				sheet.setTitulo("Reporte de Cobranza General");
				for (ResultadoCobranzaGeneral item : consulta) {
					sheet.addRow(getRow(item));
				}
				excel = new Excel(filtro.getAutor(), sheet, session);
			}

			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);
		}catch (Exception e) {
			resultado.setMensaje(e.getMessage());
			logger.error(filtro.toString()+e,e);
		}
		return resultado;
	}

	/**
	 * Builds one row per collection record: 27 fixed columns followed by one numeric column per
	 * currency entry and per tax entry.
	 */
	@Override
	public Row getRow(ResultadoCobranzaGeneral item) {
		Row row = new Row();
		ArrayList<Cell> cells = new ArrayList<>();

		// The folio is always serie followed by folio, with no special case for a placeholder
		// serie.
		cells.add(new Cell("Folio", TiposCeldas.TEXTO, item.getSerie()+item.getFolio()));
		cells.add(new Cell("Fecha", TiposCeldas.TEXTO, item.getFecha()));
		cells.add(new Cell("Cliente", TiposCeldas.TEXTO, item.getRazonSocial()));
		cells.add(new Cell("Moneda", TiposCeldas.TEXTO,item.getMoneda()));
		// toString here and on getTipoCambioP below requires both exchange rates to be non-null.
		cells.add(new Cell("T.C.", TiposCeldas.TEXTO,item.getTipoCambio().toString()));
		cells.add(new Cell("Subtotal", TiposCeldas.NUMERO, item.getImporte()));
		cells.add(new Cell("Subtotal Pesos", TiposCeldas.NUMERO, item.getImporteP()));
		cells.add(new Cell("Trasladados", TiposCeldas.NUMERO, item.getTraslados()));
		cells.add(new Cell("Retenciones", TiposCeldas.NUMERO, item.getRetenciones()));
		cells.add(new Cell("Trasladados Pesos", TiposCeldas.NUMERO, item.getTrasladosP()));
		cells.add(new Cell("Retenciones Pesos", TiposCeldas.NUMERO, item.getRetencionesP()));
		cells.add(new Cell("Total", TiposCeldas.NUMERO, item.getNeto()));
		cells.add(new Cell("Total Pesos", TiposCeldas.NUMERO, item.getNetoP()));
		cells.add(new Cell("Folio de Pago", TiposCeldas.TEXTO, item.getFoliosPagos()));
		cells.add(new Cell("Fecha de Pago", TiposCeldas.TEXTO, item.getFechaPago()));
		cells.add(new Cell("Vencimiento", TiposCeldas.TEXTO, item.getVencimiento()));
		cells.add(new Cell("Vendedor", TiposCeldas.TEXTO, item.getVendedor()));
		cells.add(new Cell("Forma De Pago", TiposCeldas.TEXTO, item.getFormaDePago()));
		cells.add(new Cell("Folio De Pago", TiposCeldas.TEXTO, item.getFoliosPagos()));
		cells.add(new Cell("Metodo De Pago", TiposCeldas.TEXTO, item.getMetodoDePago()));
		cells.add(new Cell("Cuenta de Pago", TiposCeldas.TEXTO, item.getCuentaPago()));
		cells.add(new Cell("Banco", TiposCeldas.TEXTO, item.getBanco()));
		cells.add(new Cell("Referencia", TiposCeldas.TEXTO, item.getReferencia()));
		cells.add(new Cell("Orden de Compra", TiposCeldas.TEXTO, item.getOrdenCompra()));
		cells.add(new Cell("UUID Factura", TiposCeldas.TEXTO, item.getNotaCredito()));
		cells.add(new Cell("MonedaP", TiposCeldas.TEXTO, item.getMonedaP()));
		cells.add(new Cell("T.C.P.", TiposCeldas.TEXTO, item.getTipoCambioP().toString()));
		
		// Variable columns take their header from the currency or tax name. A null or empty list
		// adds no columns.
		if(item.getMonedas() != null && item.getMonedas().size() > 0){
			for (ResultadoMonedaVO moneda : item.getMonedas()) {
				cells.add(new Cell(moneda.getMoneda(), TiposCeldas.NUMERO, moneda.getImporte()));
			}
		}
		
		if(item.getImpuestos() != null && item.getImpuestos().size() > 0){
			for (ResultadoImpuestoVO impuesto : item.getImpuestos()) {
				cells.add(new Cell(impuesto.getImpuesto(), TiposCeldas.NUMERO, impuesto.getImporte()));
			}
		}
		
		row.setCells(cells);
		return row;
	}
	
	/**
	 * Writes the workbook into memory, saves it as reporte_cobranza_general.xls in the temporary
	 * repository, and returns the storage path as the message. The company lookup and the report
	 * query run outside the try, so their exceptions reach the caller.
	 */
	public ResultadoWS generaExcelRemisionesCobranzaGeneralConsecutivo(FiltroReporteVO filtro,DBSessionTO session){
		ResultadoWS resultadoWS = new ResultadoWS();
		StorageRequest sr = new StorageRequest(session, Repository.TMP).setFileName("reporte_cobranza_general.xls");
		WorkbookSettings wbSettings = new WorkbookSettings();
	    wbSettings.setLocale(new Locale("en", "EN"));
	    
		EmpresaFullBL empresaBL = new EmpresaFullBlImp();
		EmpresaVO empresa = empresaBL.getEmpresa(session);
		
		ReporteGeneralCobranzaBLImp bl = new ReporteGeneralCobranzaBLImp();
		ArrayList<ResultadoCobranzaGeneral> reportes = bl.getReporteCobranzaGeneral(filtro, session);
		
		String celda3 = "";
		String celda4 = "";
		String celda5 = "";
		String celda6 = "";
	    
	    try{
	    	ByteArrayOutputStream baosArchivoExcel = new ByteArrayOutputStream();
		    WritableWorkbook workbook = Workbook.createWorkbook(baosArchivoExcel,wbSettings);
		    workbook.createSheet("Remisiones Cobranza General", 0);
		    WritableSheet excelSheet = workbook.getSheet(0);
		    createLabel();
		    addColumnas(excelSheet);
		    
		    // rowIndent is JXL's 0-based row index: row 0 holds the title, row 1 the column
		    // headers, and data starts at row 2.
		    Integer rowIndent = 0;
		    
		    // range1 and range2 are 1-based spreadsheet row numbers for the first and last data
		    // rows. With three records on indices 2–4 they become 3 and 5. With no records both
		    // stay 0.
		    Integer range1 = 0;
		    Integer range2 = 0;
		    
		    reportes.trimToSize();
		    // Every data row uses the even-row text and number formats, so the rows are not
		    // alternated.
		    rowWCF = rowEvenWCF;
		    numberRow = normalNumberRow;
		    
		    // The title is passed columns 0 and 7, matching the eight data columns.
		    addEncabezadoPrincipal(excelSheet, 0, 7, rowIndent, "Reporte General de Cobranza de Remisiones", empresa.getRazonSocial(), filtro);
		    rowIndent++;	
		    
		    addEncabezado(excelSheet,rowIndent);

		 
		    for(ResultadoCobranzaGeneral item: reportes){
		    	rowIndent++;
		    	// indexOf finds the item's position so the first and last iterations can record
		    	// their spreadsheet row numbers.
		    	if(reportes.indexOf(item) == 0){
		    		range1 = rowIndent +1;
		    	}
		    	if(reportes.indexOf(item) == reportes.size() - 1){
		    		range2 = rowIndent  + 1;
		    	}
		    	addDatos(excelSheet, rowIndent, item);
		
		    }
		    
		    
		    rowIndent++;
		    
		    // The Total label sits in column 2, next to the totals in columns 3–6.
		    addCaption(excelSheet, 2, rowIndent,"Total", rowWCF);
			
			// Each call totals one of the columns 3–6 (importe, traslados, retenciones, neto) over
			// range1..range2 on the total row. The next line records that cell's A1 address. For
			// example, column 3 with rowIndent 5 gives "D6", since A1 rows are 1-based.
			sumaRangoCeldas(excelSheet, rowIndent,3,range1,range2);
			celda3 = CellReferenceHelper.getColumnReference(3)+(rowIndent+1);
			sumaRangoCeldas(excelSheet, rowIndent,4,range1,range2);
			celda4 = CellReferenceHelper.getColumnReference(4)+(rowIndent+1);
			sumaRangoCeldas(excelSheet, rowIndent,5,range1,range2);
			celda5 = CellReferenceHelper.getColumnReference(5)+(rowIndent+1);
			sumaRangoCeldas(excelSheet, rowIndent,6,range1,range2);
			celda6 = CellReferenceHelper.getColumnReference(6)+(rowIndent+1);
			
			// A positive filter exchange rate adds a Total MXN row. Zero or negative adds nothing,
			// and a null rate would fail on compareTo.
			if(filtro.getTipoCambio().compareTo(BigDecimal.ZERO) > 0){
				
				rowIndent++;
				
				Formula conversion = null;
				
				addCaption(excelSheet, 2, rowIndent,"Total MXN", rowWCF);
				
				// Each conversion is a formula text such as "D6*17.5", which multiplies the
				// recorded total cell by the filter's rate as BigDecimal prints it.
				conversion = new Formula(3,rowIndent,celda3+"*"+filtro.getTipoCambio(),summaryRow);
				excelSheet.addCell(conversion);
				conversion = new Formula(4,rowIndent,celda4+"*"+filtro.getTipoCambio(),summaryRow);
				excelSheet.addCell(conversion);
				conversion = new Formula(5,rowIndent,celda5+"*"+filtro.getTipoCambio(),summaryRow);
				excelSheet.addCell(conversion);
				conversion = new Formula(6,rowIndent,celda6+"*"+filtro.getTipoCambio(),summaryRow);
				excelSheet.addCell(conversion);
			}
	    
		    // write must run before close, and the buffer is read only after both so it holds the
		    // complete file.
		    workbook.write();
		    workbook.close();
		    
		    InputStream isArchivoExcel = new ByteArrayInputStream(baosArchivoExcel.toByteArray());
		    
			// The file name comes from the StorageRequest built at the start, and the returned
			// path points to where the file was placed.
			Storage.getInstance().putFile(new StoragePutRequest(sr, isArchivoExcel));
			resultadoWS.setMensaje(sr.getPathForFileSystem());
			resultadoWS.setResultado(1);
			
			baosArchivoExcel.close();
			isArchivoExcel.close();
		    
	    }catch(IOException e){
			logger.error(e.getMessage());
		} catch (WriteException e) {
			logger.error(e.getMessage());
		} catch (StorageException se) {
			logger.error(se.getMessage());
		} catch (JXLException e) {
			logger.error(e.getMessage());
		}
	    return resultadoWS;
	}

	/**
	 * Sets a width of 20 for the eight columns used by the header and data rows.
	 */
	private void addColumnas(WritableSheet excelSheet) {
		excelSheet.setColumnView(0, 20);
		excelSheet.setColumnView(1, 20);
		excelSheet.setColumnView(2, 20);
		excelSheet.setColumnView(3, 20);
		excelSheet.setColumnView(4, 20);
		excelSheet.setColumnView(5, 20);
		excelSheet.setColumnView(6, 20);
		excelSheet.setColumnView(7, 20);
	}

	/**
	 * Writes the eight column captions with the header format. Their order must match the columns
	 * written by addDatos. A JXL error is logged and the report goes on.
	 */
	private void addEncabezado(WritableSheet excelSheet,Integer rowIndent){
		try{
			addCaption(excelSheet, 0, rowIndent,"Factura", hdrWCF);
			addCaption(excelSheet, 1, rowIndent,"Fecha", hdrWCF);
			addCaption(excelSheet, 2, rowIndent,"Cliente", hdrWCF);
			addCaption(excelSheet, 3, rowIndent,"Importe ", hdrWCF);
			addCaption(excelSheet, 4, rowIndent,"Impuestos Trasladados", hdrWCF);
			addCaption(excelSheet, 5, rowIndent,"Impuestos Retenidos", hdrWCF);
			addCaption(excelSheet, 6, rowIndent,"Neto", hdrWCF);
			addCaption(excelSheet, 7, rowIndent,"Fecha de Pago", hdrWCF);
			
		}catch(JXLException e){
			logger.error(e.getMessage());
		}
	}

	/**
	 * Fills one data row in the same column order as addEncabezado. Columns 3–6 are written as
	 * numbers with numberRow so the SUM and conversion formulas can use them.
	 */
	private void addDatos(WritableSheet excelSheet,Integer rowIndent,ResultadoCobranzaGeneral item){
		try{
			addData(excelSheet,0,rowIndent,item.getSerie()+item.getFolio(),rowWCF);
			addData(excelSheet,1,rowIndent,item.getFecha(),rowWCF);
			addData(excelSheet,2,rowIndent,item.getRazonSocial(),rowWCF);
			addDouble(excelSheet,3,rowIndent,item.getImporte(),numberRow);
			addDouble(excelSheet,4,rowIndent,item.getTraslados(),numberRow);
			addDouble(excelSheet,5,rowIndent,item.getRetenciones(),numberRow);
			addDouble(excelSheet,6,rowIndent,item.getNeto(),numberRow);
			addData(excelSheet,7,rowIndent,item.getFechaPago(),rowWCF);
			
		}catch(JXLException e){
			logger.error(e.getMessage());
		}
	}

	
}
