package com.obvivia.facturable.toolkit.export;

import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;
import com.obvivia.facturable.toolkit.excel.ReporteExcel;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.excel.Sheet;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.log4j.Logger;

/**
 * 
 * Mecanismo para la generación y distribución del archivo Excel.
 *
 */
public class PreparaReporteExcel extends ReporteExcel {

	private final static Logger log = Logger.getLogger(PreparaReporteExcel.class);
	private final String file;

	/**
	 * Genera el archivo Excel con customización del nombre del documento y
	 * ubicación. En esta clase se ejecuta el proceso de creación e integración del
	 * archivo en el storage para su posterior consumo por el cliente.
	 * 
	 * @param libro             {@link Book} contiene los datos a usar en el archivo
	 *                          Excel.
	 * @param mostrarEncabezado Boolean indica si se muestra el encabezado principal
	 * @param sr                {@link StorageRequest} objeto para el repositorio
	 * @param entidad           {@link ReporteExcelVO} POJO que contiene la
	 *                          información a mostrar en el reporte
	 * @throws Exception
	 */
	public PreparaReporteExcel(Book libro, Boolean mostrarEncabezado, StorageRequest sr, ReporteExcelVO entidad) throws Exception {
		String ext = ".xls";
		
		// A timestamp is appended to keep names distinct. Two calls within the same second with
		// the same name still produce the same file name. Example: "Reporte Mes" becomes
		// Reporte_Mes03152024143005.xls.
		String file = libro.getNombre().replaceAll(" ", "_") + LocalDateTime.now().format(DateTimeFormatter.ofPattern("MMddyyyyHHmmss")) + ext;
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
			// When imprimirEnUnaHoja is false, no sheet is created and the workbook is written
			// empty.
			if (libro.imprimirEnUnaHoja()) {
				createSheets(workbook, libro, mostrarEncabezado, entidad);
			}

			// The workbook must be written and closed before toByteArray, otherwise the buffer is
			// incomplete.
			workbook.write();
			workbook.close();

			isArchivoExcel = new ByteArrayInputStream(byteArrayStream.toByteArray());
			Storage.getInstance().putFile(new StoragePutRequest(sr, isArchivoExcel));
		} finally {
			// Only close failures are logged. Write and storage exceptions propagate to the
			// caller.
			try {
				if (byteArrayStream != null)
					byteArrayStream.close();

				if (isArchivoExcel != null)
					isArchivoExcel.close();

			} catch (IOException e) {
				log.error(e);
			}
		}

		this.file = sr.getPathForFileSystem();
	}

	/**
	 * Crea las pestañas de hojas de cálculo, con sus cabeceras y subtítulos
	 * generales. Y acomoda la información de las columnas y renglones del reporte.
	 * 
	 * @param workbook          {@link WritableWorkbook}
	 * @param book              {@link Book} hojas
	 * @param mostrarEncabezado Boolean
	 * @param entidad           {@link ReporteExcelVO}
	 */
	private void createSheets(WritableWorkbook workbook, Book book, Boolean mostrarEncabezado, ReporteExcelVO entidad) throws RowsExceededException, WriteException {
		Integer rowIndent = 0,range1=0,range2=0,index=0;
		workbook.createSheet(book.getNombre(), 0);
		WritableSheet excelSheet = workbook.getSheet(0);

		// The formats used below, such as hdrWCF, rowEvenWCF and normalNumberRow, are prepared
		// here, so this call must come first.
		createLabel();

		FiltroReporte timeStamp = book.getSheets().get(0).getTimeStamp();
		columnas = book.getSheets().get(0).getColumnas();
		// The title block takes three rows: blank, title, blank. With it, headers start at row 3;
		// without it, at row 0.
		if(mostrarEncabezado) {
			addBlankRow(excelSheet, rowIndent, 0, columnas.length-1);
			rowIndent++;

			String titulo = "";
			if(book.getSheets().get(0).getTitulo() != null) {
				titulo = book.getSheets().get(0).getTitulo();
			}
			addEncabezadoPrincipal(excelSheet, 0, columnas.length-1, rowIndent,
					titulo,book.getAutor() != null ? book.getAutor() : "Administrador", timeStamp);

			rowIndent++;

			addBlankRow(excelSheet, rowIndent, 0, columnas.length-1);
			rowIndent++;

		}
		// Group headers and column headers are written on the same rowIndent.
		addHedaerGroup(excelSheet,1, rowIndent, entidad.getColumnas());
		addHeader(excelSheet, rowIndent);
		for (Sheet sheet : book.getSheets()) {

			columnas = sheet.getColumnas();	
			range1 = 0;
			range2 = 0;

			// This skips the row after the headers so that data does not overwrite them.
			if(mostrarEncabezado) {
				rowIndent++;
			}

			if (sheet.getCliente() != null) {
				addDatosCliente(excelSheet, columnas.length-1, rowIndent, sheet.getCliente());
			}

			for (Row item : sheet.getData()) {
				rowIndent++;

				// range1 and range2 are 1-based spreadsheet rows, hence +1. They mark the first
				// and last data rows for the sums. indexOf uses equals and scans the list, so
				// repeated rows can set the bounds incorrectly.
				if(sheet.getData().indexOf(item) == 0)
					range1 = rowIndent + 1;
				if(sheet.getData().indexOf(item) == sheet.getData().size()-1)
					range2 = rowIndent + 1;

				rowWCF = rowEvenWCF;
				numberRow = normalNumberRow;

				addRow(excelSheet, rowIndent, item.getCells());				
			}
			rowIndent++;
			addSumatorias(excelSheet, rowIndent, range1, range2);
			index++;
		}

		rowIndent++;
		addTotalGeneral(excelSheet, rowIndent);
	}
	
	private void addHedaerGroup(WritableSheet excelSheet, Integer columnaInicial, Integer rowIndent, List<ReporteEncabezado> encabezados) throws RowsExceededException, WriteException {
		for(ReporteEncabezado encabezado : encabezados) {
			// A header without subheaders still occupies one column
			int columnaFinal = columnaInicial + Math.max(encabezado.getSubencabezados() == null ? 0 : encabezado.getSubencabezados().size(), 1) - 1;
			
			// A single-column header is not merged, because merging one cell would be meaningless.
			if(columnaFinal > columnaInicial) {
				excelSheet.mergeCells(columnaInicial, rowIndent, columnaFinal, rowIndent);
			}
			StringBuilder sb = new StringBuilder();
			Label lable = new Label(columnaInicial, rowIndent, encabezado.getEncabezado(), hdrWCF);
			excelSheet.addCell(lable);
			columnaInicial = columnaFinal + 1;
		}
	}
	
	/**
	 * Obtiene la ruta en donde se localiza el archivo.
	 * 
	 * @return String
	 */
	public String getFile(){
		return this.file;
	}
}
