/*
 * Builds a one-sheet .xls report of supplier fiscal vouchers that match a filter, saves it to
 * temporary storage and returns its path inside a ResultadoWS. generaExcelCfdProveedor loads the
 * vouchers and the session's company, then writes rows in this order: a title block, the column
 * header from addEncabezado, one row per voucher, a sum row for each amount column and, when the
 * filter has a positive exchange rate, a row that multiplies those sums by that rate. The workbook
 * is built in memory and handed to Storage. An empty result returns a no-records message instead,
 * and each caught failure sets result 0 with the exception's message. The cell formats and write
 * helpers are inherited from ReporteExcel.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.proveedores;

import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import jxl.CellReferenceHelper;
import jxl.JXLException;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Formula;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The formats used below (rowWCF, rowOddWCF, numberRow, normalNumberRow, hdrWCF, summaryRow) and
 * the addData, addDouble, addCaption and sumaRangoCeldas helpers come from ReporteExcel, not from
 * this class.
 */
public class ReporteExcelCfdProveedor extends ReporteExcel{

	private static final Logger log = LoggerFactory.getLogger(ReporteExcelCfdProveedor.class);
	/**
	 * Used only for the empty-list check that decides between building the workbook and returning
	 * the no-records message.
	 */
	private final GeneralUtils generalUtils = new GeneralUtils();
	

	/**
	 * On success the result is 1 and the message is the file-system path of the stored workbook.
	 * On an empty search only the message is set. On a caught exception the result is 0 and the
	 * message is the exception's text.
	 */
	public ResultadoWS generaExcelCfdProveedor(CfdProveedorFiltroVO filtro, DBSessionTO session){
		
		ResultadoWS resultadoWS = new ResultadoWS();

		// The stored file goes to the TMP repository, and the returned path is read back from this
		// same request once the file is put.
		StorageRequest sr = new StorageRequest(session, Repository.TMP).setFileName("comprobantes_proveedores%d.xls");
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		EmpresaFullBlImp empresaBL = new EmpresaFullBlImp();
		EmpresaVO empresa = null;
		
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));
		WritableWorkbook workbook = null;
		ByteArrayOutputStream stream = null;
		InputStream excelFile = null;
	    try {
			// The rows are copied into an ArrayList because the loop below relies on indexOf, size
			// and trimToSize.
			ArrayList<CfdProveedorResultadoVO> list = new ArrayList<CfdProveedorResultadoVO>(bl.getCfdsProveedorByFiltro(filtro, session));
			
			empresa = empresaBL.getEmpresa(session);
			// The workbook, stream and file are created only when there are rows, so the finally
			// block must null-check them.
			if(!generalUtils.listIsEmpty(list)){
				stream = new ByteArrayOutputStream();
				
		        workbook = Workbook.createWorkbook(stream, wbSettings);

				workbook.createSheet("Facturas", 0);
				

				WritableSheet excelSheet = workbook.getSheet(0);
				createLabel();
				
				// Each width is set on the same column index (0 to 21) that addEncabezado and the
				// data loop use, so the three must change together.
				excelSheet.setColumnView(0, 15);
				excelSheet.setColumnView(1, 20);
				excelSheet.setColumnView(2, 25);
				excelSheet.setColumnView(3, 15);
				excelSheet.setColumnView(4, 20);
				excelSheet.setColumnView(5, 20);
				excelSheet.setColumnView(6, 20);
				excelSheet.setColumnView(7, 15);
				excelSheet.setColumnView(8, 15);
				excelSheet.setColumnView(9, 15);
				excelSheet.setColumnView(10, 15);
				excelSheet.setColumnView(11, 15);
				excelSheet.setColumnView(12, 20);
				excelSheet.setColumnView(13, 10);
				excelSheet.setColumnView(14, 20);
				excelSheet.setColumnView(15, 20);
				excelSheet.setColumnView(16, 15);
				excelSheet.setColumnView(17, 15);
				excelSheet.setColumnView(18, 15);
				excelSheet.setColumnView(19, 20);
				excelSheet.setColumnView(20, 15);
				excelSheet.setColumnView(21, 15);
			
			
				// row is jxl's 0-based row index. range1 and range2 hold 1-based Excel row numbers
				// for the first and last voucher rows, which the SUM formulas use.
				Integer row = 0;
				Integer range1, range2;
				range1 = range2 = 0;
				
				String fecha = "";
				String vencimiento = "";
				String pago = "";
				String estatus = "";
				String esquema = "";
				list.trimToSize();
				
				ArrayList<String> celdas6 = new ArrayList<String>();
				ArrayList<String> celdas7 = new ArrayList<String>();
				ArrayList<String> celdas8 = new ArrayList<String>();
				ArrayList<String> celdas9 = new ArrayList<String>();
				ArrayList<String> celdas10 = new ArrayList<String>();
				ArrayList<String> celdas11 = new ArrayList<String>();
				
				@SuppressWarnings("unused")
				DateUtils dateUtils = new DateUtils();
				
				// Rows 0 to 3 hold a blank row, the title with the company name and filter,
				// another blank row and the column header, so the first voucher lands on row 4
				// (Excel row 5).
				addBlankRow(excelSheet, row, 0, 20);
				row++;
				
				addEncabezadoPrincipal(excelSheet, 0, 20, row, "Facturas", empresa.getRazonSocial(), filtro);
				
				row++;
				addBlankRow(excelSheet, row, 0, 20);
				row++;
				addEncabezado(excelSheet, row);
				row ++;
				for(CfdProveedorResultadoVO cfd : list){
					
					// Both formats are reset for every voucher, so every data row uses the odd-row
					// text format and the normal number format.
					rowWCF = rowOddWCF;
					numberRow = normalNumberRow;
					// These strings are cleared on each pass so a null field shows blank rather
					// than the previous voucher's value. vencimiento is not cleared here because
					// both branches below always assign it.
					fecha = "";
					pago = "";
					estatus = "";
					esquema = "";
					// Example: with three vouchers on rows 4, 5 and 6, the first sets range1 to 5
					// and the last sets range2 to 7. A single voucher sets both to the same row.
					if(list.indexOf(cfd)  == 0){
											//+1 because excel row numbering starts at 1
						range1 = row+1;
					}
					
					if(list.indexOf(cfd)  == list.size()-1){
						
						range2 = row+1;
					}
					
					if(cfd.getFecha() != null)
						fecha = cfd.getFecha().format(DateUtils.READABLE_FORMATTER);
					
					// When a voucher has no due date, its issue date is shown in the Vencimiento
					// column instead.
					if(cfd.getVencimiento() != null)
						vencimiento = cfd.getVencimiento().format(DateUtils.READABLE_FORMATTER);
					else
						vencimiento = cfd.getFecha().format(DateUtils.READABLE_FORMATTER);
					if(cfd.getFechaPago() != null)
						pago = cfd.getFechaPago().format(DateUtils.READABLE_FORMATTER);
					// A null or zero status leaves the column blank. Only positive codes are
					// mapped through EstatusCfdProveedor.
					if(cfd.getEstatus() != null && cfd.getEstatus() > 0)
						estatus = EstatusCfdProveedor.fromInt(cfd.getEstatus()).toString();
					if(cfd.getEsquema() != null)
						esquema = TiposComprobante.fromInt(cfd.getEsquema()).getEsquemaString();
					
					addData(excelSheet, 0, row, esquema,rowWCF);
					addData(excelSheet, 1, row, cfd.getCodigoProveedor(),rowWCF);
					addData(excelSheet, 2, row, cfd.getRazonSocialProveedor(),rowWCF);
					addData(excelSheet, 3, row, cfd.getRfc(),rowWCF);
					addData(excelSheet, 4, row, cfd.getSerie(),rowWCF);
					addData(excelSheet, 5, row, cfd.getFolio(),rowWCF);
					addData(excelSheet, 6, row, fecha, rowWCF);
					// EGRESO vouchers are written negated, so the column sums net them against
					// income. The pending balance is written unsigned in both branches.
					// Subtotal and Total must not be null for EGRESO.
					if (cfd.getIdTipoComprobante().equals(TipoComprobante.EGRESO.getTipo())){
						addDouble(excelSheet, 7, row, cfd.getDescuento() != null ? cfd.getDescuento().negate():cfd.getDescuento(), numberRow);
						addDouble(excelSheet, 8, row, cfd.getSubtotal().negate(), numberRow);
						addDouble(excelSheet, 9, row, cfd.getTotalImpuestosRetenidos() != null ? cfd.getTotalImpuestosRetenidos().negate():cfd.getTotalImpuestosRetenidos(), numberRow);
						addDouble(excelSheet, 10, row, cfd.getTotalImpuestosTrasladados() != null ? cfd.getTotalImpuestosTrasladados().negate():cfd.getTotalImpuestosTrasladados(), numberRow);
						addDouble(excelSheet, 11, row, cfd.getTotal().negate(), numberRow);
						addDouble(excelSheet, 12, row, cfd.getSaldoPendiente(), numberRow);
					} else {
						// For every type other than EGRESO, the amounts are written with the sign
						// they already have.
						addDouble(excelSheet, 7, row, cfd.getDescuento(), numberRow);
						addDouble(excelSheet, 8, row, cfd.getSubtotal(), numberRow);
						addDouble(excelSheet, 9, row, cfd.getTotalImpuestosRetenidos(), numberRow);
						addDouble(excelSheet, 10, row, cfd.getTotalImpuestosTrasladados(), numberRow);
						addDouble(excelSheet, 11, row, cfd.getTotal(), numberRow);
						addDouble(excelSheet, 12, row, cfd.getSaldoPendiente(), numberRow);
					}
					addData(excelSheet, 13, row, cfd.getMoneda(), rowWCF);
					addData(excelSheet, 14, row, vencimiento, rowWCF);
					addData(excelSheet, 15, row, estatus, rowWCF);
					// The voucher type is written as text in column 16, from the same id that
					// chose the sign branch above.
					addData(excelSheet, 16, row, TipoComprobante.toString(cfd.getIdTipoComprobante()), rowWCF);
					addData(excelSheet, 17, row, pago, rowWCF);
					addData(excelSheet, 18, row, cfd.getFormaDePago(), rowWCF);
					addData(excelSheet, 19, row, cfd.getFolioFiscal(), rowWCF);
					addData(excelSheet, 20, row, cfd.getPolizaD(), rowWCF);
					addData(excelSheet, 21, row, cfd.getPolizaE(), rowWCF);
					row ++;
				}
				int filaTotal;
				// One empty row separates the data from the totals. Following the example above,
				// the loop ends at row 7, and the totals go on row 8 (Excel row 9).
				row++;
				addCaption(excelSheet, 6, row, "Total: ", hdrWCF);
				filaTotal = row;
				// Each amount column from 7 to 12 gets a sum over Excel rows range1 to range2. The
				// matching cell reference is recorded too, e.g. column 7 gives "H9".
				sumaRangoCeldas(excelSheet,row, 7, range1, range2);
				celdas6.add(CellReferenceHelper.getColumnReference(7)+(row+1));
				sumaRangoCeldas(excelSheet,row, 8, range1, range2);
				celdas7.add(CellReferenceHelper.getColumnReference(8)+(row+1));
				sumaRangoCeldas(excelSheet,row, 9, range1, range2);
				celdas8.add(CellReferenceHelper.getColumnReference(9)+(row+1));
				sumaRangoCeldas(excelSheet,row, 10, range1, range2);
				celdas9.add(CellReferenceHelper.getColumnReference(10)+(row+1));
				sumaRangoCeldas(excelSheet,row, 11, range1, range2);
				celdas10.add(CellReferenceHelper.getColumnReference(11)+(row+1));
				sumaRangoCeldas(excelSheet,row, 12, range1, range2);
				celdas11.add(CellReferenceHelper.getColumnReference(12)+(row+1));
				row++;
				// The converted totals row is added only when the filter carries an exchange rate
				// greater than zero. A null or non-positive rate skips it.
				if(filtro.getTipoCambio() != null && filtro.getTipoCambio().compareTo(BigDecimal.ZERO) > 0 ){
					
					addCaption(excelSheet, 6, row, "Total MXN: ", hdrWCF);
					// The formula text joins the total cell with the rate's BigDecimal text. For
					// example, filaTotal 8 and a rate of 17.25 give "H9*17.25". Columns H to M
					// match indexes 7 to 12, so these letters must follow any change to the column
					// layout.
					Formula Formula = new Formula(7,row,"H"+(filaTotal+1)+"*"+filtro.getTipoCambio(),summaryRow);
					Formula Formula1 = new Formula(8,row,"I"+(filaTotal+1)+"*"+filtro.getTipoCambio(),summaryRow);
					Formula Formula2 = new Formula(9,row,"J"+(filaTotal+1)+"*"+filtro.getTipoCambio(),summaryRow);
					Formula Formula3 = new Formula(10,row,"K"+(filaTotal+1)+"*"+filtro.getTipoCambio(),summaryRow);
					Formula Formula4 = new Formula(11,row,"L"+(filaTotal+1)+"*"+filtro.getTipoCambio(),summaryRow);
					Formula Formula5 = new Formula(12,row,"M"+(filaTotal+1)+"*"+filtro.getTipoCambio(),summaryRow);
				    excelSheet.addCell(Formula);
				    excelSheet.addCell(Formula1);
				    excelSheet.addCell(Formula2);
				    excelSheet.addCell(Formula3);
				    excelSheet.addCell(Formula4);
				    excelSheet.addCell(Formula5);
				}

				// The byte array is taken only after the workbook is written and closed, so the
				// copy holds the finished file.
				workbook.write();
				workbook.close();
				excelFile = new ByteArrayInputStream(stream.toByteArray());
				
				// The result code and path are set only after putFile returns. A StorageException
				// skips them and goes to its catch.
				Storage.getInstance().putFile(new StoragePutRequest(sr, excelFile));
				resultadoWS.setResultado(1);
				resultadoWS.setMensaje(sr.getPathForFileSystem());
			}else{
				// On the no-records path, no file is stored and the result code is left as the
				// ResultadoWS constructor set it.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_BUSQUEDA_SIN_REGISTROS));
			}


		} catch (IOException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
		} catch (WriteException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
		} catch (StorageException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
			e.printStackTrace();
		} catch (JXLException e) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(e.getMessage());
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			// Both in-memory streams are closed here whether the workbook was stored or an
			// exception was caught. A failure while closing is only logged and does not change the
			// returned result.
			try {
				if(stream !=null)
					stream.close();
				if(excelFile !=null)
					excelFile.close();
			} catch (IOException e) {
				log.error(e.getMessage());
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Writes the 22 header captions at the given row, one per column from 0 to 21. Their order
	 * must match the addData and addDouble column indexes in generaExcelCfdProveedor and the
	 * widths set there.
	 */
	public void addEncabezado(WritableSheet excelSheet, Integer row) throws JXLException {

		addCaption(excelSheet, 0, row, "Esquema", hdrWCF);
		addCaption(excelSheet, 1, row, "Codigo", hdrWCF);
		addCaption(excelSheet, 2, row, "Razon Social", hdrWCF);
		addCaption(excelSheet, 3, row, "RFC", hdrWCF);
		addCaption(excelSheet, 4, row, "Serie", hdrWCF);
		addCaption(excelSheet, 5, row, "Folio", hdrWCF);
		addCaption(excelSheet, 6, row, "Fecha", hdrWCF);
		addCaption(excelSheet, 7, row, "Descuento", hdrWCF);
		addCaption(excelSheet, 8, row, "Subtotal", hdrWCF);
		addCaption(excelSheet, 9, row, "Total Impuestos Retenidos", hdrWCF);
		addCaption(excelSheet, 10, row, "Total Impuestos Trasladados", hdrWCF);
		addCaption(excelSheet, 11, row, "Total", hdrWCF);
		addCaption(excelSheet, 12, row, "Saldo Pendiente", hdrWCF);
		addCaption(excelSheet, 13, row, "Moneda", hdrWCF);
		addCaption(excelSheet, 14, row, "Vencimiento", hdrWCF);
		addCaption(excelSheet, 15, row, "Estatus", hdrWCF);
		addCaption(excelSheet, 16, row, "Tipo de Comprobante", hdrWCF);
		addCaption(excelSheet, 17, row, "Fecha de Pago", hdrWCF);
		addCaption(excelSheet, 18, row, "M.P.", hdrWCF);
		addCaption(excelSheet, 19, row, "uuid", hdrWCF);
		// The accented captions are written as Unicode escapes, so the text does not depend on the
		// source file's encoding.
		addCaption(excelSheet, 20, row, "P\u00f3liza D.", hdrWCF);
		addCaption(excelSheet, 21, row, "P\u00f3liza E", hdrWCF);
	}

}
