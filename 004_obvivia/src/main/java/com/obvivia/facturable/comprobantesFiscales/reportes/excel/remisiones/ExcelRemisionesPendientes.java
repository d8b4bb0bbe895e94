/*
 * Builds a one-sheet XLS report of pending remissions for one set of filters, uploads it to
 * temporary storage and returns the stored path. generaExcelRemisionesPendientes drives the work:
 * it asks ReporteCobranzaBL for the rows and EmpresaFullBL for the company name, lays out the
 * title, header, data and balance rows, then writes the workbook into memory and uploads it. The
 * private helpers write into the sheet through ReporteExcel's addCaption, addData and addDouble.
 * They read the inherited style fields hdrWCF, rowWCF and numberRow, which must be set before each
 * row is written.
 */
package com.obvivia.facturable.comprobantesFiscales.reportes.excel.remisiones;

import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaFullBL;
import com.obvivia.facturable.comprobantesFiscales.bl.ReporteCobranzaBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReporteCobranzaBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.EmpresaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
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
import java.util.List;

import jxl.CellReferenceHelper;
import jxl.JXLException;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelRemisionesPendientes extends ReporteExcel {

	/**
	 * Envia un mensaje al SLF4J con una la impresión de trazas para el manejor
	 * de errores.
	 */
	private static final Logger log = LoggerFactory.getLogger
	   ( ExcelRemisionesPendientes.class );

	/**
	 * Sets result 1 and the stored file path as the message only after the upload succeeds. On an
	 * IOException, StorageException or JXLException it logs the message and returns the
	 * ResultadoWS without setting the result or message.
	 */
	public ResultadoWS generaExcelRemisionesPendientes(FiltroReporteVO filtro,
			DBSessionTO session) {

		ResultadoWS resultadoWS = new ResultadoWS();
		StorageRequest sr = new StorageRequest(session, Repository.TMP)
				.setFileName("reporte_cobranza_remisiones_pendientes.xls");

		ReporteCobranzaBL bl = new ReporteCobranzaBLImp();
		EmpresaFullBL empresaBL = new EmpresaFullBlImp();
		// The company is read before the try block, so a failure here is not caught by the handler
		// below; only its razón social is used, in the main heading.
		EmpresaVO empresa = empresaBL.getEmpresa(session);

		WritableWorkbook workbook = null;
		ByteArrayOutputStream byteArrayStream = null;
		InputStream isArchivoExcel = null;
		try {

			byteArrayStream = new ByteArrayOutputStream();
			workbook = createWorkBook(byteArrayStream);
			workbook.createSheet("Remisiones Pendientes", 0);
			WritableSheet excelSheet = workbook.getSheet(0);
			createLabel();
			addColumnas(excelSheet);

			List<FacturasPendientesVO> consulta = bl
					.getRemisionesPendientesByCliente(filtro, session);
			// inicializa
			Integer rowIndent = 0;
			Integer range1 = 0;
			Integer range2 = 0;
			// Crea titulos y cabecera
			addBlankRow(excelSheet, rowIndent, 0, 6);
			rowIndent++;

			addEncabezadoPrincipal(excelSheet, 0, 6, rowIndent,
					"Reporte de Remisiones Pendientes por Cobrar",
					empresa.getRazonSocial(), filtro);

			rowIndent++;
			addEncabezado(excelSheet, rowIndent);
			ArrayList<String> celdasF = new ArrayList<>();
			// itera
			for (FacturasPendientesVO item : consulta) {
				rowIndent++;

				// range1 and range2 turn the zero-based sheet rows of the first and last item into
				// one-based spreadsheet row numbers. With three items on rows 3, 4 and 5, they are
				// 4 and 6. With one item both are 4. With no items both stay 0. indexOf returns
				// the first equal element's position, so these checks depend on the items' equals.
				if (consulta.indexOf(item) == 0) {
					range1 = rowIndent + 1;

				}
				if (consulta.indexOf(item) == consulta.size() - 1) {

					range2 = rowIndent + 1;

				}

				// addDatos reads these inherited style fields, so they must be assigned before
				// each data row; rowWCF keeps this value after the loop.
				rowWCF = rowOddWCF;
				numberRow = normalNumberRow;

				addDatos(excelSheet, rowIndent, item);

				item.setImporte(item.getSubtotalPendiente());
				item.setNeto(item.getTotal());

			}

			rowIndent++;

			// The balance row sits just below the last data row. Its caption goes in the client
			// column, and sumaRangoCeldas gets column 4 (Neto) and the first and last data row
			// numbers.
			addCaption(excelSheet, 2, rowIndent, "Saldo", rowWCF);
			//totales
			sumaRangoCeldas(excelSheet, rowIndent, 4, range1, range2);

			celdasF.add(CellReferenceHelper.getColumnReference(4)
					+ (rowIndent + 1));
			// jxl produces the file bytes on write(), and close() releases the workbook. Both must
			// run before toByteArray, or the uploaded stream would be incomplete.
			workbook.write();
			workbook.close();
			isArchivoExcel = new ByteArrayInputStream(
					byteArrayStream.toByteArray());

			// The file goes to the TMP repository under a fixed name. The message returned to the
			// caller is the request's filesystem path.
			Storage.getInstance().putFile(
					new StoragePutRequest(sr, isArchivoExcel));
			resultadoWS.setResultado(1);
			resultadoWS.setMensaje(sr.getPathForFileSystem());

		} catch (IOException | StorageException | JXLException e) {
			log.error(e.getMessage());
		} finally {
			// Releases the in-memory streams whether or not the upload succeeded; a failure while
			// closing is only logged.
			try {
				if (byteArrayStream != null) {
					byteArrayStream.close();
				}
				if (isArchivoExcel != null) {
					isArchivoExcel.close();
				}
			} catch (IOException e) {
				log.error(e.getMessage());
			}
		}
		return resultadoWS;

	}

	/**
	 * Seven columns, 0 to 6, each width 20, matching the seven captions in addEncabezado.
	 */
	private void addColumnas(WritableSheet excelSheet) {
		excelSheet.setColumnView(0, 20);
		excelSheet.setColumnView(1, 20);
		excelSheet.setColumnView(2, 20);
		excelSheet.setColumnView(3, 20);
		excelSheet.setColumnView(4, 20);
		excelSheet.setColumnView(5, 20);
		excelSheet.setColumnView(6, 20);
	}

	private void addEncabezado(WritableSheet excelSheet, Integer rowIndent) {
		try {

			addCaption(excelSheet, 0, rowIndent, "Factura", hdrWCF);
			addCaption(excelSheet, 1, rowIndent, "Fecha de Factura", hdrWCF);
			addCaption(excelSheet, 2, rowIndent, "Cliente", hdrWCF);
			addCaption(excelSheet, 3, rowIndent, "Tipo de Comprobante", hdrWCF);
			addCaption(excelSheet, 4, rowIndent, "Neto", hdrWCF);
			addCaption(excelSheet, 5, rowIndent, "Vencimiento", hdrWCF);
			addCaption(excelSheet, 6, rowIndent, "Observaciónes", hdrWCF);

		} catch (JXLException e) {
			log.error(e.getMessage());
		}
	}

	private void addDatos(WritableSheet excelSheet, Integer rowIndent,
			FacturasPendientesVO item) {
		try {
			// The "Sin Serie" placeholder is replaced with an empty series, so the first column
			// shows just the folio; any other series is prefixed as is.
			if (item.getSerie().equals("Sin Serie")) {
				item.setSerie("");

			}

			addData(excelSheet, 0, rowIndent,
					item.getSerie() + item.getFolio(), rowWCF);
			addData(excelSheet, 1, rowIndent, item.getFecha(), rowWCF);
			addData(excelSheet, 2, rowIndent, item.getRazonSocial(), rowWCF);
			addData(excelSheet, 3, rowIndent, "Factura", rowWCF);
			// Column 4, captioned Neto, takes the item's total as a number, which is the column
			// the balance row adds up.
			addDouble(excelSheet, 4, rowIndent, item.getTotal(), numberRow);
			addData(excelSheet, 5, rowIndent, item.getVencimiento(), rowWCF);
			addData(excelSheet, 6, rowIndent, item.getObservaciones(), rowWCF);

		} catch (JXLException e) {
			log.error(e.getMessage());
		}
	}

}
