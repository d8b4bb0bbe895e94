package com.obvivia.facturable.toolkit.export;

import com.obvivia.facturable.toolkit.excel.Book;
import com.obvivia.facturable.toolkit.excel.Cell;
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

/**
 * 
 * Implementación de la generación de un archivo Excel.
 *
 */
public class GeneraReporteExcel extends ReporteExcel {

	/**
	 * Invoca la descarga del archivo con los datos previamente indicados, arroja la
	 * ruta del archivo generado para que se consuma una vez concluida la ejecución
	 * del proceso.
	 * 
	 * @param entidad {@link ReporteExcelVO} POJO que contiene los datos a mostrar
	 *                en el reporte.
	 * @param session {@link DBSessionTO} Objeto que contiene las credenciales del
	 *                cliente
	 * @return {@link ResultadoWS}
	 * 
	 */
	public ResultadoWS generaReporteExcel(ReporteExcelVO entidad, DBSessionTO session) {
		// The result starts as failure (0) and becomes 1 only once the file is stored. Any
		// exception leaves 0 with the exception message.
		ResultadoWS resultado = new ResultadoWS(0,0,"Excel generado Exitosamente.");

		PreparaReporteExcel excel = null;
		Book book = new Book();	
		Sheet sheet = new Sheet();
		
		try {
			book.setAutor(entidad.getAutor());
			book.setImprimirEnUnaHoja(true);
			book.setNombre(entidad.getNombreArchivo());

			// This replaces the Sheet created above, so the earlier instance is never used.
			sheet = new Sheet();
			// The header order built here must match the cell order built in getExcelData, or
			// values land under the wrong columns.
			sheet.setColumnas(getListadoColumnas(entidad));
			sheet.setTitulo(entidad.getDescripcion());
			sheet.getData().addAll(getExcelData(entidad));

			book.getSheets().add(sheet);
			// The constructor writes and stores the workbook right away. The path is read after it
			// returns.
			excel = new PreparaReporteExcel(book, entidad.isMostrarEncabezado(), new StorageRequest(session, Repository.TMP), entidad);
			
			resultado.setMensaje(excel.getFile());
			resultado.setResultado(1);
		} catch (Exception e) {
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		}
		return resultado;
	}

	/**
	 * Construye los encabezados para las columnas del reporte.
	 * 
	 * @param entidad {@link ReporteExcelVO} POJO que contiene la información a
	 *                mostrar en el reporte
	 * @return String[]
	 */
	private String[] getListadoColumnas(ReporteExcelVO entidad) {
		
		List<String> columnas = new ArrayList<>();
		for(ReporteEncabezado encabezado : entidad.getColumnas()){
			// A header with subheaders contributes one column per subheader and its own text is
			// not listed. Example: ("Monto", "Base", "IVA") yields the columns "Base" and "IVA".
			if(encabezado.getSubencabezados() != null && encabezado.getSubencabezados().size() > 0){
				for(String subencabezado : encabezado.getSubencabezados()){
					columnas.add(subencabezado);
				}
			} else {
				columnas.add(encabezado.getEncabezado());
			}
		}
		return columnas.toArray(new String[0]);
	}

	/**
	 * Construye la información de las columnas y renglones del reporte
	 * 
	 * @param entidad {@link ReporteExcelVO} POJO que contiene la información a
	 *                mostrar en el reporte
	 * @return {@link ArrayList}
	 */
	private ArrayList<Row> getExcelData(ReporteExcelVO entidad) {
		ArrayList<Row> rows = new ArrayList<>();
		
		for (ReporteRenglon renglon : entidad.getRenglones()) {
			Row row = new Row();
			ArrayList<Cell> cells = new ArrayList<>();
			
			// Every row starts with the description cell, so data cells begin at column 1. This
			// matches the header group, which starts at column 1.
			cells.add(new Cell("descripcion", TiposCeldas.TEXTO, renglon.getDescripcion()));
			for(ReporteColumna columna : renglon.getValores()){
				Map<Object, TiposCeldas> columnaValue = columna.getValor();
				// Only the first key of the map is used as the cell value, and its mapped type
				// sets the format. Columns with a null or empty map add no cell, which shifts
				// later cells left.
				if(columnaValue != null && !columnaValue.isEmpty() && columnaValue.keySet().iterator().hasNext()) {
					Object valor = columnaValue.keySet().iterator().next();
					
					// A single space is used as the cell name when the column has no header.
					String encabezado = " ";
					if(columna.getEncabezado() != null) {
					 encabezado = columna.getEncabezado();
					}
								
					cells.add(new Cell(encabezado ,columnaValue.get(valor), valor));
				}
			}
			row.setCells(cells);
			rows.add(row);
		}
		return rows;
	}

}
