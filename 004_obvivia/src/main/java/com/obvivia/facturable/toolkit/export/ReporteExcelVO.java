package com.obvivia.facturable.toolkit.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * POJO que contiene la información de los reportes a mostrar en un archivo
 * Excel.
 *
 */
public class ReporteExcelVO implements Serializable, IReporteExcel {
	
	private static final long serialVersionUID = 1L; 
	private String descripcion;
	private List<ReporteEncabezado> columnas;
	private List<ReporteRenglon> renglones;
	private String autor;
	private String nombreArchivo;
	/**
	 * The title block is shown by default and adds three rows above the headers.
	 */
	private boolean mostrarEncabezado = true;
	
	public ReporteExcelVO(){
		// Both lists start empty, so a report with no setters generates a sheet with only headers
		// and totals.
		this.columnas = new ArrayList<>();
		this.renglones = new ArrayList<>(); 
	}

	/**
	 * Obtiene la descripción del reporte.
	 * 
	 * @return String
	 */
	@Override
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Establece la descripción del reporte.
	 * 
	 * @param catagoria descripción
	 */
	public void setDescripcion(String catagoria) {
		this.descripcion = catagoria;
	}

	/**
	 * Obtiene el listado de encabezados y subconjuntos para las columnas.
	 * 
	 * @return List<ReporteEncabezado>
	 */
	@Override
	public List<ReporteEncabezado> getColumnas() {
		return columnas;
	}

	/**
	 * Asigna el listado de encabezados para las columnas.
	 * 
	 * @param columnas
	 */
	public void setColumnas(List<ReporteEncabezado> columnas) {
		// Setting null here makes getListadoColumnas and addHedaerGroup throw when generating.
		this.columnas = columnas;
	}

	/**
	 * Obtiene los renglones con la información para el reporte
	 */
	@Override
	public List<ReporteRenglon> getRenglones() {
		return renglones;
	}

	/**
	 * Asigna los renglones con la información para el reporte
	 * 
	 * @param renglones
	 */
	public void setRenglones(List<ReporteRenglon> renglones) {
		// Setting null here makes getExcelData throw when generating.
		this.renglones = renglones;
	}

	/**
	 * Obtiene el nombre del autor del reporte.
	 * 
	 * @return String
	 */
	public String getAutor() {
		return autor;
	}

	/**
	 * Establece el nombre del autor.
	 * 
	 * @param autor
	 */
	public void setAutor(String autor) {
		this.autor = autor;
	}

	/**
	 * Obtiene el nombre del reporte.
	 * 
	 * @return String nombreArchivo
	 */
	public String getNombreArchivo() {
		return nombreArchivo;
	}

	/**
	 * Establece el nombre del archivo que contendrá al reporte.
	 * 
	 * @param nombreArchivo
	 */
	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	/**
	 * Indica si se muestra el encabezado principal del documento.
	 * 
	 * @return boolean
	 */
	public boolean isMostrarEncabezado() {
		return mostrarEncabezado;
	}

	/**
	 * Indica si se muestra el encabezado principal del documento.
	 * 
	 * @param mostrarEncabezado = true
	 */
	public void setMostrarEncabezado(boolean mostrarEncabezado) {
		this.mostrarEncabezado = mostrarEncabezado;
	}
}
