/*
 * Writes report rows to .xls files with Jxls templates loaded from the classpath or, for a JavaFX
 * table, with a POI workbook built cell by cell. Every export first gets its path from
 * preparaSalida, then returns that path on success and an empty string after logging an
 * IOException. The Columna and Reporte overloads turn column lists into header and property lists
 * and delegate to the list-based exportGrid.
 */
package com.obvivia.facturable.reportes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.jxls.common.Context;
import org.jxls.template.SimpleExporter;
import org.jxls.util.JxlsHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class XlsExporter {

	private final static Logger logger = LoggerFactory.getLogger(XlsExporter.class);
	
	
	/**
	 * Runs a full template: every entry of params becomes a template variable, and the result goes
	 * to the prepared path.
	 */
	public static String export(String template,String exportName, String folder,Map<String, Object> params){
	
		String outFile = preparaSalida(exportName, folder);

		try (InputStream is = XlsExporter.class.getClassLoader().getResourceAsStream(template)) {			
			File file = new File(outFile);
			// Creates the output folder if it is missing before the file is opened.
			file.getParentFile().mkdirs();
			
			try (OutputStream os = new FileOutputStream(file)) {
				Context context = new Context();
				params.forEach(context::putVar);
				JxlsHelper.getInstance().processTemplate(is, os, context);
			}
			return outFile;

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		return "";
	}

	/**
	 * Replaces "%d" in the name with the current time as MMddyyyyHHmmss, then adds the folder, the
	 * separator and ".xls". For example, "ventas_%d" with folder "out" gives out/ventas_ followed
	 * by 14 digits and .xls; a name without "%d" stays the same on every call.
	 */
	private static String preparaSalida(String exportName, String folder) {
		String outFile = exportName;
		outFile = outFile.replace("%d", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MMddyyyyHHmmss")));
		outFile =  String.format("%s%s%s.xls", folder, File.separator, outFile);
		return outFile;
	}

	public static String exportGrid(String template,String exportName, String folder,List<String> cols,List<String> props,List<?> data,Map<String, Object> params){
		String outFile = preparaSalida(exportName, folder);

		try (InputStream is = XlsExporter.class.getClassLoader().getResourceAsStream(template)) {			
			File file = new File(outFile);
			file.getParentFile().mkdirs();
			
			try (OutputStream os = new FileOutputStream(file)) {
				Context context = new Context();
				// headers and data are put before params, so a param named headers or data
				// replaces them.
				context.putVar("headers", cols);
				context.putVar("data", data);
				params.forEach(context::putVar);
				// Properties are joined with commas, so ["fecha","total"] becomes "fecha,total",
				// and the grid starts at cell A1 of Sheet1.
				JxlsHelper.getInstance().processGridTemplateAtCell(is, os, context, String.join(",", props), "Sheet1!A1");
			}
			return outFile;

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		return "";
	}
	
	public static String exportGrid(String template,String exportName, String folder,List<Columna> cols,List<?> data,Map<String, Object> params){

		// Only the header and java name of each column are used; the other Columna settings play
		// no part here.
		List<String> c = cols.stream().map(x -> x.getEncabezado()).collect(Collectors.toList());
		List<String> p = cols.stream().map(x -> x.getJava()).collect(Collectors.toList());
	
		return exportGrid(template, exportName, folder, c, p, data, params);
	}

	public static String simpleExport(String template,String exportName, String folder,List<String> cols,List<String> props,List<?> data){

		String outFile = preparaSalida(exportName, folder);
		File file = new File(outFile);
		file.getParentFile().mkdirs();
		
		try (OutputStream os = new FileOutputStream(file)) {
			SimpleExporter exporter = new SimpleExporter();
			// With no template, SimpleExporter uses its own grid layout.
			if(template != null){
				exporter.registerGridTemplate(XlsExporter.class.getClassLoader().getResourceAsStream(template));
			}			
			exporter.gridExport(cols, data, String.join(",", props), os);
			return outFile;

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

		return "";
	}

	public static String simpleExport(String exportName, String folder,List<String> cols,List<String> props,List<?> data){
		return simpleExport(null, exportName, folder, cols, props, data);
	}

	public static String export(Reporte reporte,String folder,List<?> data,Map<String, Object> params){
		// The report's spreadsheet template and export name stand in for the template and file
		// name arguments.
		return exportGrid(reporte.getFormartoXls(), reporte.getNombreExportacion(), folder, reporte.getColumnas(), data, params);
	}
	
	/**
	 * Works without Jxls: row 0 holds each column's header text and row i+1 the values of item i
	 * as strings.
	 */
	public static String exportTableView(String exportName, String folder,TableView<?> table){
		String outFile = preparaSalida(exportName, folder);

		
		Workbook workbook = new HSSFWorkbook();
	
		Sheet spreadsheet = workbook.createSheet();
		  
		Row row = spreadsheet.createRow(0);
		for (int j = 0; j < table.getColumns().size(); j++) {
		     row.createCell(j).setCellValue(table.getColumns().get(j).getText());
		}
		for (int i = 0; i < table.getItems().size(); i++) {
		     row = spreadsheet.createRow(i+1);
		     for (int j = 0; j < table.getColumns().size(); j++) {
		         // A null cell gets an empty string, so every row has a cell under each column.
		         if(table.getColumns().get(j).getCellData(i) != null) {
		             row.createCell(j).setCellValue(table.getColumns().get(j).getCellData(i).toString());
		         }
		         else {
		             row.createCell(j).setCellValue("");
		         }               
		     }
		}
		
		// Unlike the other exports, no folders are created here, so the folder must already exist.
		try {
		     FileOutputStream fileOut = new FileOutputStream(outFile);
		     workbook.write(fileOut);
		     fileOut.close();
		     return outFile;
		} catch (IOException e) {
			 logger.error(e.getMessage(), e);
		}

		return "";
	}
}
