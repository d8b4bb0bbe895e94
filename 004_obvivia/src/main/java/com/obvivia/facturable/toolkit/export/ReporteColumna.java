package com.obvivia.facturable.toolkit.export;

import com.obvivia.facturable.toolkit.excel.TiposCeldas;

import java.util.Map;

/**
 * 
 * POJO que contiene los datos de las columnas del reporte.
 */
public class ReporteColumna {
	private String encabezado;
	private final Map<Object, TiposCeldas> valor;
	
	/**
	 * Metodo de inicialización para la clase.
	 * 
	 * @param valores
	 */
	public ReporteColumna(Map<Object, TiposCeldas> valores) {
		// The encabezado stays null here, which getExcelData replaces with a single space.
		this.valor = valores;
	}
	
	public ReporteColumna(String encabezado, Map<Object, TiposCeldas> valor) {
		this.encabezado = encabezado;
		this.valor = valor;
	}

	/**
	 * Obtiene el valor y tipo de celda de la columna.
	 * 
	 * @return Map
	 */
	public Map<Object, TiposCeldas> getValor() {
		return valor;
	}
	
	/**
	 * Obtiene el tipo de celda asignado a un determinado valor.
	 * 
	 * @param value
	 * @return {@link TiposCeldas}
	 */
	public TiposCeldas getTipoCeldaValor(Object value) {
		// Lookup is by key, so a value that is not a key falls back to TEXTO.
		return valor.getOrDefault(value, TiposCeldas.TEXTO);
	}

	/**
	 * Obtiene el nombre del encabezado asignado a la columna.
	 * 
	 * @return String encabezado
	 */
	public String getEncabezado() {
		return encabezado;
	}

	/**
	 * Asigna el nombre del encabezado para la columna.
	 * 
	 * @param encabezado String
	 */
	public void setEncabezado(String encabezado) {
		this.encabezado = encabezado;
	}	
}
