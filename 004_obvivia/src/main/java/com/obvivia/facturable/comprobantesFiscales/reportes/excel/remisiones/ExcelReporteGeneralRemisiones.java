/*
 * Builds a one-sheet XLS general report of remissions with payments, uploads it to temporary
 * storage and returns the stored path. generaExcelRemisionesCobranzaGeneralConsecutivo gets the
 * rows from ReporteGeneralCobranzaBLImp and the company name from EmpresaFullBL. It writes a
 * heading, column captions, one row per result and a totals row over the Importe and Neto columns.
 * The private helpers write cells through ReporteExcel using the inherited style fields, which the
 * main method sets before any data row.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.remisiones;

import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteGeneralCobranzaBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoCobranzaGeneral;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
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
import java.util.ArrayList;
import java.util.Locale;

import jxl.JXLException;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelReporteGeneralRemisiones extends ReporteExcel {
	/**
	 * Envia un mensaje al SLF4J con una la impresión de trazas para el manejor
	 * de errores.
	 */
	private static final Logger log = LoggerFactory
	   .getLogger( ExcelReporteGeneralRemisiones.class );

	/**
	 * Returns result 1 with the stored path on success; on an IOException, StorageException or
	 * JXLException it only logs the message, leaving result and message unset.
	 */
	public ResultadoWS generaExcelRemisionesCobranzaGeneralConsecutivo(
			FiltroReporteVO filtro, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		StorageRequest sr = new StorageRequest(session, Repository.TMP)
				.setFileName("reporte_cobranza_general.xls");
		// The workbook is created here directly with its own WorkbookSettings, English locale
		// included, instead of through the inherited createWorkBook.
		WorkbookSettings wbSettings = new WorkbookSettings();

		wbSettings.setLocale(new Locale("en", "EN"));

		EmpresaFullBL empresaBL = new EmpresaFullBlImp();
		EmpresaVO empresa = empresaBL.getEmpresa(session);
		
		ReporteGeneralCobranzaBLImp bl = new ReporteGeneralCobranzaBLImp();

		// The report query and the company lookup run before the try block, so their failures are
		// not handled by this method's catch.
		ArrayList<ResultadoCobranzaGeneral> reportes = bl.getReporteRemisionesCobranzaGeneral(filtro,session);

		try {
			ByteArrayOutputStream baosArchivoExcel = new ByteArrayOutputStream();

			WritableWorkbook workbook = Workbook.createWorkbook(
					baosArchivoExcel, wbSettings);

			workbook.createSheet("Remisiones Cobranza General", 0);
			WritableSheet excelSheet = workbook.getSheet(0);
			createLabel();
			addColumnas(excelSheet);
			//inicializa
			Integer rowIndent = 0;
			Integer range1 = 0;
			Integer range2 = 0;

			reportes.trimToSize();

			// One style is set once for every data row and is also used by the Total caption.
			rowWCF = rowEvenWCF;

			numberRow = normalNumberRow;



			// The main heading starts at row 0 over columns 0 to 5. With no blank row first,
			// captions land on row 1 and data starts at row 2.
			addEncabezadoPrincipal(excelSheet, 0, 5, rowIndent, "Reporte General de Remisiones", empresa.getRazonSocial(), filtro);
			
			rowIndent++;
			
			addEncabezado(excelSheet, rowIndent);

			for (ResultadoCobranzaGeneral item : reportes) {
				rowIndent++;


				// Converts zero-based rows to one-based row numbers. With two items on rows 2 and
				// 3, range1 is 3 and range2 is 4. With no results both stay 0.
				if (reportes.indexOf(item) == 0) {
					range1 = rowIndent + 1;
				}
				if (reportes.indexOf(item) == reportes.size() - 1) {
					range2 = rowIndent + 1;
				}
			
				addDatos(excelSheet, rowIndent, item);
			}
			//Suma totales
			rowIndent++;
			// The totals row follows the last data row and sums columns 3 (Importe) and 4 (Neto)
			// over range1 to range2.
			addCaption(excelSheet, 2, rowIndent, "Total", rowWCF);
			sumaRangoCeldas(excelSheet, rowIndent, 3, range1, range2);
			sumaRangoCeldas(excelSheet, rowIndent, 4, range1, range2);
			//finaliza
			workbook.write();
			workbook.close();

			InputStream isArchivoExcel = new ByteArrayInputStream(
					baosArchivoExcel.toByteArray());
			Storage.getInstance().putFile(
					new StoragePutRequest(sr, isArchivoExcel));
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(sr.getPathForFileSystem());

			// These streams are closed inside the try, after the upload, so they are closed only
			// when every earlier step succeeded.
			baosArchivoExcel.close();
			isArchivoExcel.close();
		} catch (IOException | StorageException | JXLException e) {
			log.error(e.getMessage());
		}
		return resultadoWS;
	}

	/**
	 * Six columns, 0 to 5, each width 20, matching the captions in addEncabezado.
	 */
	private void addColumnas(WritableSheet excelSheet) {
		excelSheet.setColumnView(0, 20);
		excelSheet.setColumnView(1, 20);
		excelSheet.setColumnView(2, 20);
		excelSheet.setColumnView(3, 20);
		excelSheet.setColumnView(4, 20);
		excelSheet.setColumnView(5, 20);
	}

	private void addEncabezado(WritableSheet excelSheet, Integer rowIndent) {
		try {

			addCaption(excelSheet, 0, rowIndent, "Factura", hdrWCF);
			addCaption(excelSheet, 1, rowIndent, "Fecha", hdrWCF);
			addCaption(excelSheet, 2, rowIndent, "Cliente", hdrWCF);
			addCaption(excelSheet, 3, rowIndent, "Importe ", hdrWCF);
			addCaption(excelSheet, 4, rowIndent, "Neto", hdrWCF);	
			addCaption(excelSheet, 5, rowIndent, "Fecha de Pago", hdrWCF);
		
		} catch (JXLException e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Series and folio are joined with no separator. Importe and Neto are written as numbers so
	 * the totals row can add them; the dates go in as given by the item.
	 */
	private void addDatos(WritableSheet excelSheet, Integer rowIndent,
			ResultadoCobranzaGeneral item) {
		try {
			addData(excelSheet, 0, rowIndent, item.getSerie() + item.getFolio(),
					rowWCF);
			addData(excelSheet, 1, rowIndent, item.getFecha(), rowWCF);
			addData(excelSheet, 2, rowIndent, item.getRazonSocial(), rowWCF);
			addDouble(excelSheet, 3, rowIndent, item.getImporte(), numberRow);
			addDouble(excelSheet, 4, rowIndent, item.getNeto(), numberRow);
			addData(excelSheet, 5, rowIndent, item.getFechaPago(), rowWCF);


			
		} catch (JXLException e) {
			log.error(e.getMessage());
		}
	}
}
