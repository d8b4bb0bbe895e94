/*
 * Fills Excel templates read from Storage with report data through JXLS and writes the result to
 * the report's output file, returning that file's StorageRequest. All three export paths start
 * from the same Context built by getAllParams. export lets JXLS process the whole template in one
 * call. exportGrid and exportTableView build the comment-defined areas, render the leading header
 * areas in place, then give a custom command the report's columns and rows or a JavaFX TableView
 * before rendering the grid area and writing.
 */
package com.obvivia.facturable.reportes;

import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageOutputStream;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.TableView;

import org.jxls.area.Area;
import org.jxls.builder.AreaBuilder;
import org.jxls.builder.xls.XlsCommentAreaBuilder;
import org.jxls.common.CellRef;
import org.jxls.common.Context;
import org.jxls.transform.Transformer;
import org.jxls.util.JxlsHelper;
import org.jxls.util.TransformerFactory;
import org.jxls.util.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XlsExporter2 {

	private static final Logger logger = LoggerFactory.getLogger(XlsExporter2.class);
	/**
	 * Spanish (Mexico) locale, so range labels show the full month name in Spanish between a
	 * two-digit day and a four-digit year.
	 */
	private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MMMM-yyyy", new Locale("es", "MX"));
	
	/**
	 * Only the shared params go into the context; no column or row data is added. Both streams are
	 * closed by try-with-resources before the output request is returned, and any I/O or storage
	 * failure is logged and rethrown as ExportException.
	 */
	public static StorageRequest export(FReporte reporte) throws ExportException {
		try(InputStream is = Storage.getInstance().getFile(reporte.getTemplateXls());
				OutputStream os = new StorageOutputStream(reporte.getArchivo())) {
			Context context = new Context();
			getAllParams(reporte).forEach(context::putVar);
			JxlsHelper.getInstance().processTemplate(is, os, context);
		} catch (IOException | StorageException e) {
			logger.error(e.getMessage(), e);
			throw new ExportException(e.getMessage(), e);
		}		
		return reporte.getArchivo();
	}
	
	public static StorageRequest exportGrid(FReporte reporte) throws ExportException {
		try(InputStream is = Storage.getInstance().getFile(reporte.getTemplateXls());
				OutputStream os = new StorageOutputStream(reporte.getArchivo())) {
			Context context = new Context();
			getAllParams(reporte).forEach(context::putVar);
			Transformer transformer = TransformerFactory.createTransformer(is, os);
	        transformer.setFullFormulaRecalculationOnOpening(true);
	        AreaBuilder areaBuilder = new XlsCommentAreaBuilder(transformer);
			// Registered before build() so that 'sumgrid' commands found in template cell comments
			// resolve to SumGridCommand2 while the areas are parsed.
			XlsCommentAreaBuilder.addCommandMapping("sumgrid", SumGridCommand2.class);
	        List<Area> xlsAreaList = areaBuilder.build();
	        // Header areas come before the grid, with one more when a logo is set. With a logo,
	        // areas 0 to 3 are rendered and area 4 is the grid; without one, areas 0 to 2 are
	        // rendered and area 3 is the grid.
	        int gridIndex = 3;
			if(reporte.getLogo() != null)
				gridIndex = 4;
	        for (int i = 0; i < gridIndex; i++)
	        	xlsAreaList.get(i).applyAt(new CellRef(xlsAreaList.get(i).getStartCellRef().getCellName()), context);
	        Area xlsArea = xlsAreaList.get(gridIndex); //grid template area
	        // Headings and rows go into the context as 'headers' and 'data' and are also handed
	        // straight to the grid command below.
	        context.putVar("headers", preparaColumnas(reporte));
	        context.putVar("data", reporte.getData());	        
	        // The grid area's first command must be the sumgrid one, or this cast throws
	        // ClassCastException.
	        SumGridCommand2 gridCommand = (SumGridCommand2) xlsArea.getCommandDataList().get(0).getCommand();
	        gridCommand.setColumnas(reporte.getColumnas());
	        gridCommand.setData(reporte.getData());
	        xlsArea.applyAt(new CellRef(xlsArea.getStartCellRef().getCellName()), context);
	        try {
	            transformer.write();
	        } catch (IOException e) {
	        	logger.error("Failed to write to output stream", e);
	            // Rethrown as StorageException so the outer catch wraps it in ExportException like
	            // any other failure.
	            throw new StorageException("Failed to write to output stream", e);
	        }
		} catch (IOException | StorageException e) {
			logger.error(e.getMessage(), e);
			throw new ExportException(e.getMessage(), e);
		}		
		return reporte.getArchivo();
	}
	
	public static StorageRequest exportTableView(FReporte reporte, TableView<?> table) throws ExportException {
		// This changes the file name on the report's own template request, so this path always
		// reads the table-view template and the caller's report keeps that name afterwards.
		reporte.getTemplateXls().setFileName("tview_template.xls");
		try(InputStream is = Storage.getInstance().getFile(reporte.getTemplateXls());
				OutputStream os = new StorageOutputStream(reporte.getArchivo())) {
			Context context = new Context();
			getAllParams(reporte).forEach(context::putVar);

			Transformer transformer = TransformerFactory.createTransformer(is, os);
	        transformer.setFullFormulaRecalculationOnOpening(true);
	        AreaBuilder areaBuilder = new XlsCommentAreaBuilder(transformer);
	        XlsCommentAreaBuilder.addCommandMapping("fview", TViewCommand.class);
	        List<Area> xlsAreaList = areaBuilder.build();
	        // Always three header areas here, with area 3 as the grid; a logo does not shift the
	        // index.
	        for (int i = 0; i < 3; i++)
	        	xlsAreaList.get(i).applyAt(new CellRef(xlsAreaList.get(i).getStartCellRef().getCellName()), context);
	        Area xlsArea = xlsAreaList.get(3); //grid template area
	        TViewCommand gridCommand = (TViewCommand) xlsArea.getCommandDataList().get(0).getCommand();
	        // The table reaches the command only through this setter; nothing about it is put in
	        // the context.
	        gridCommand.setTable(table);
	        xlsArea.applyAt(new CellRef(xlsArea.getStartCellRef().getCellName()), context);
	        try {
	            transformer.write();
	        } catch (IOException e) {
	        	logger.error("Failed to write to output stream", e);
	            throw new StorageException("Failed to write to output stream", e);
	        }
		} catch (IOException | StorageException e) {
			logger.error(e.getMessage(), e);
			throw new ExportException(e.getMessage(), e);
		}		
		return reporte.getArchivo();
	}
	
	/**
	 * Non-empty subtitles take priority over the range and are joined one per line. Otherwise a
	 * range with both dates gives 'De: x Al: y' and one with only the end date gives 'Al: y'. Any
	 * other case sets no 'rango' key.
	 */
	private static Map<String, Object> getAllParams(FReporte reporte) {
		Map<String, Object> p = new HashMap<>();
		p.put("titulo", reporte.getTitulo());
		p.put("razonSocial", reporte.getRazonSocial());
		if(reporte.getSubTitulos().size() > 0)
			p.put("rango", String.join("\n", reporte.getSubTitulos()));
		else if(reporte.getRango() != null) {
			if(reporte.getRango().getFechaInicial() != null && reporte.getRango().getFechaFinal() != null)
				p.put("rango", String.format("De: %s Al: %s", reporte.getRango().getFechaInicial().format(formatter), reporte.getRango().getFechaFinal().format(formatter)));
			else if(reporte.getRango().getFechaFinal() != null)
				p.put("rango",  String.format("Al: %s", reporte.getRango().getFechaFinal().format(formatter)));
		}
		// A logo that cannot be read is logged and skipped, so the export goes on with no 'logo'
		// key.
		if(reporte.getLogo() != null) {
			try(InputStream logoIs = Storage.getInstance().getFile(reporte.getLogo())) {
				byte[] imageBytes = Util.toByteArray(logoIs);
				p.put("logo", imageBytes);
			} catch(IOException | StorageException e) {
				logger.error("No se pudo cargar el logo", e);
			}
		}
		// Custom params are added last, so a key such as 'titulo' replaces the built-in value.
		if(reporte.getParams() != null) {
			p.putAll(reporte.getParams());
		}
		return p;
	}
	
	private static String preparaPropiedades(FReporte reporte) {
		return reporte.getColumnas().stream()
				.map(Columna::getJava)
				.collect(Collectors.joining(","));
	}
	
	private static List<String> preparaColumnas(FReporte reporte) {
		return reporte.getColumnas().stream()
				.map(Columna::getEncabezado)
				.collect(Collectors.toList());
	}
}
