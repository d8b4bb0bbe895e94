/*
 * Builds an .xls workbook in memory with jxl and hands its bytes to the Storage singleton. The
 * first constructor takes a Book and writes either one worksheet per Sheet or all sheets stacked
 * in a single worksheet. The second constructor writes one Sheet and stores it in the TMP
 * repository. Both lay out rows through helpers and shared state inherited from ReporteExcel
 * (columnas, rowWCF, numberRow). The sheet methods set columnas and call createLabel before any of
 * those helpers write cells. getFile returns the stored name.
 */
package com.obvivia.facturable.toolkit.excel;

import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.log4j.Logger;

/**
 * This class <b>Excel</b> builds an .xls workbook from a book or a sheet and stores it through the storage.
 * */
public class Excel extends ReporteExcel {
	private static Logger log = Logger.getLogger(Excel.class);
	/**
	 * Set only after putFile returns, so it stays null if building or storing throws.
	 */
	private String file;
	
	public Excel(Book libro, Boolean mostrarEncabezado, StorageRequest sr) throws Exception {
		String ext = ".xls";
		// Spaces become underscores: "Ventas Enero" gives "Ventas_Enero.xls", and that name is set
		// on sr before anything is stored.
		String file = libro.getNombre().replaceAll(" ", "_") + ext;
		sr.setFileName(file);
		
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setMensaje(sr.getPathForFileSystem());
		
		WritableWorkbook workbook = null;
		ByteArrayOutputStream byteArrayStream = null;
		InputStream isArchivoExcel = null;
		
		try {
			byteArrayStream = new ByteArrayOutputStream();				
			workbook = createWorkBook(byteArrayStream);
			int sheetIndex = 0;
			
			// When true, every sheet goes into one worksheet with per-sheet subtotals and a grand
			// total; otherwise each Sheet gets its own worksheet at the next index.
			if(libro.imprimirEnUnaHoja()) {
				createSheets(workbook, libro, mostrarEncabezado);
			}else {
				for(Sheet sheet : libro.getSheets()) {
					createSheet(workbook, sheet, sheetIndex, libro.getAutor());
					sheetIndex++;
				}
			}			
			// The stream holds the full file only after write and close, so toByteArray must come
			// after both.
			workbook.write();
			workbook.close();
			
			isArchivoExcel = new ByteArrayInputStream(byteArrayStream.toByteArray());				
			Storage.getInstance().putFile(new StoragePutRequest(sr, isArchivoExcel));						
		} finally {
			// Close failures on the in-memory streams are only logged, so they never mask the
			// result or an earlier exception.
			try {
				if (byteArrayStream!=null) {
					byteArrayStream.close();
				}
				if (isArchivoExcel!=null) {
					isArchivoExcel.close();
				}
			} catch (IOException e) {
				log.error(e);
			}
		}	
		this.file = sr.getFileName();
	}
	
	/**
	 * Names the file from the sheet title, with spaces replaced, and stores it in Repository.TMP
	 * for the given session.
	 */
	public Excel(String autor, Sheet sheet, DBSessionTO session) throws Exception {
		String ext = ".xls";
		String file = sheet.getTitulo().replaceAll(" ", "_") + ext;
		ResultadoWS resultadoWS = new ResultadoWS();
	
		WritableWorkbook workbook = null;
		ByteArrayOutputStream byteArrayStream = null;
		InputStream isArchivoExcel = null;
		
		try {
			byteArrayStream = new ByteArrayOutputStream();				
			workbook = createWorkBook(byteArrayStream);
			int sheetIndex = 0;
			createSheet(workbook, sheet, sheetIndex, autor);
				
			workbook.write();
			workbook.close();
			
			isArchivoExcel = new ByteArrayInputStream(byteArrayStream.toByteArray());				
			StorageRequest sr = new StorageRequest(session).setRepository(Repository.TMP).setFileName(file);
			Storage.getInstance().putFile(new StoragePutRequest(sr, isArchivoExcel));
			resultadoWS.setMensaje(sr.getPathForFileSystem());
			
			this.file = sr.getFileName();
		} finally {
			try {
				if (byteArrayStream!=null) {
					byteArrayStream.close();
				}
				if (isArchivoExcel!=null) {
					isArchivoExcel.close();
				}
			} catch (IOException e) {
				log.error(e);
			}
		}
	}
	
	/**
	 * Layout: row 0 blank, row 1 main heading (author "Administrador" when null), row 2 blank plus
	 * client data when present, row 3 header, then data. With three rows, data goes to rows 4–6,
	 * range1=5, range2=7, and sums plus final amounts go to row 7.
	 */
	private void createSheet(WritableWorkbook workbook, Sheet sheet, Integer sheetIndex, String autor) throws RowsExceededException, WriteException {
		// Replaces the inherited columns so the later helpers size their merges for this sheet.
		columnas = sheet.getColumnas();
		Integer rowIndent = 0;
		Integer range1 = 0;
		Integer range2 = 0;
		
		workbook.createSheet(sheet.getTitulo(), sheetIndex);
		WritableSheet excelSheet = workbook.getSheet(sheetIndex);
		createLabel();
		
		addBlankRow(excelSheet, rowIndent, 0, columnas.length - 1);
		rowIndent++;
		
		addEncabezadoPrincipal(excelSheet, 0, columnas.length - 1, rowIndent, sheet.getTitulo(), autor != null ? autor : "Administrador", sheet.getTimeStamp());
		rowIndent++;

		addBlankRow(excelSheet, rowIndent, 0, columnas.length - 1);
		
		if(sheet.getCliente() != null) 
			addDatosCliente(excelSheet, columnas.length - 1, rowIndent, sheet.getCliente());
		rowIndent++;
		
		addHeader(excelSheet, rowIndent);
				
		for(Row item : sheet.getData()) {
			rowIndent++;
			// range1 and range2 are the zero-based index plus one; with no data both stay 0.
			if(sheet.getData().indexOf(item) == 0)
				range1 = rowIndent + 1;
			if(sheet.getData().indexOf(item) == sheet.getData().size()- 1)
				range2 = rowIndent + 1;
			// Resets the inherited row styles before each row, so every data row uses the even and
			// normal formats.
			rowWCF = rowEvenWCF; numberRow = normalNumberRow;
			addRow(excelSheet, rowIndent, item.getCells());
		}
		
		rowIndent++;
		addSumatorias(excelSheet, rowIndent, range1, range2);
		addMontosFinales(excelSheet, rowIndent);
	}

	/**
	 * Reads the timestamp and initial columns from the first sheet, so the book needs at least one
	 * sheet or get(0) throws IndexOutOfBoundsException.
	 */
	private void createSheets(WritableWorkbook workbook, Book book, Boolean mostrarEncabezado) throws RowsExceededException, WriteException {
		Integer rowIndent = 0;
		Integer range1 = 0;
		Integer range2 = 0;
		Integer index = 0;
		
		workbook.createSheet(book.getAutor(), 0);
		WritableSheet excelSheet = workbook.getSheet(0);
		createLabel();
		
		FiltroReporte timeStamp = book.getSheets().get(0).getTimeStamp();
		columnas = book.getSheets().get(0).getColumnas(); 
		
		// Unboxed here, so a null mostrarEncabezado throws NullPointerException; when false, the
		// header goes on row 0.
		if(mostrarEncabezado) {
			addBlankRow(excelSheet, rowIndent, 0, columnas.length - 1);
			rowIndent++;
			
			addEncabezadoPrincipal(excelSheet, 0, columnas.length - 1, rowIndent, book.getNombre(), book.getAutor() != null ? book.getAutor() : "Administrador", timeStamp);
			rowIndent++;

			addBlankRow(excelSheet, rowIndent, 0, columnas.length - 1);
			rowIndent++;
		}

		addHeader(excelSheet, rowIndent);
		
		for(Sheet currentSheet : book.getSheets()) {
			columnas = currentSheet.getColumnas();
			range1 = 0;
			range2 = 0;
			
			// With the heading, each sheet block starts after one skipped row. For two sheets of
			// two rows, the header is on row 3, sheet one has data on 5–6 and sums on 7, sheet two
			// has data on 9–10 and sums on 11, and the total is on 12.
			if(mostrarEncabezado) {
				rowIndent++;	
			}
			
			if(currentSheet.getCliente() != null) 
				addDatosCliente(excelSheet, columnas.length - 1, rowIndent, currentSheet.getCliente());
			
			for(Row item : currentSheet.getData()) {
				rowIndent++;
				if(currentSheet.getData().indexOf(item) == 0)
					range1 = rowIndent + 1;
				if(currentSheet.getData().indexOf(item) == currentSheet.getData().size()- 1)
					range2 = rowIndent + 1;
				rowWCF = rowEvenWCF; numberRow = normalNumberRow;
				addRow(excelSheet, rowIndent, item.getCells());
			}

			// The subtotal row sits directly after the sheet's last data row.
			rowIndent++;
			addSumatorias(excelSheet, rowIndent, range1, range2);
			index++;
		}
		
		rowIndent++;
		// The grand total goes one row below the last subtotal.
		addTotalGeneral(excelSheet, rowIndent);
	}

	public String getFile() {
		return file;
	}	
}
