package com.obvivia.facturable.toolkit.export;

import java.util.List;

/**
 * Interfaz de configuración para los Reportes de Excel.
 */
public interface IReporteExcel {
	
	/**
	 * Obtiene el nombre del título del reporte.
	 * 
	 * @return String
	 */
	public String getDescripcion();
	
	/**
	 * Obtiene los encabezados de las columnas y sus subconjuntos.
	 * 
	 * @return List
	 */
	public List<ReporteEncabezado> getColumnas();	
	
	/**
	 * Obtiene el listado de resultados a mostrar en el reporte.
	 * 
	 * @return List
	 */
	public List<ReporteRenglon> getRenglones();
}
