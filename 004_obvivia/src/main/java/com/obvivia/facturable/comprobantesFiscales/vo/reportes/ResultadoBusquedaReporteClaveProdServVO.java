package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable report row holding one clave with paired cantidad/importe values for entrada and
 * salida. Every field starts null.
 */
public class ResultadoBusquedaReporteClaveProdServVO implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = -4268166571306033551L;
	
	private String clave;
	private BigDecimal cantidadEntrada;
	private BigDecimal importeEntrada;
	private BigDecimal cantidadSalida;
	private BigDecimal importeSalida;


	/**
	 * @return the clave
	 */
	public String getClave() {
		return clave;
	}

	/**
	 * @param clave the clave to set
	 */
	public void setClave(String clave) {
		this.clave = clave;
	}

	/**
	 * @return the cantidadEntrada
	 */
	public BigDecimal getCantidadEntrada() {
		return cantidadEntrada;
	}

	/**
	 * @param cantidadEntrada the cantidadEntrada to set
	 */
	public void setCantidadEntrada(BigDecimal cantidadEntrada) {
		this.cantidadEntrada = cantidadEntrada;
	}

	/**
	 * @return the importeEntrada
	 */
	public BigDecimal getImporteEntrada() {
		return importeEntrada;
	}

	/**
	 * @param importeEntrada the importeEntrada to set
	 */
	public void setImporteEntrada(BigDecimal importeEntrada) {
		this.importeEntrada = importeEntrada;
	}

	/**
	 * @return the cantidadSalida
	 */
	public BigDecimal getCantidadSalida() {
		return cantidadSalida;
	}

	/**
	 * @param cantidadSalida the cantidadSalida to set
	 */
	public void setCantidadSalida(BigDecimal cantidadSalida) {
		this.cantidadSalida = cantidadSalida;
	}

	/**
	 * @return the importeSalida
	 */
	public BigDecimal getImporteSalida() {
		return importeSalida;
	}

	/**
	 * @param importeSalida the importeSalida to set
	 */
	public void setImporteSalida(BigDecimal importeSalida) {
		this.importeSalida = importeSalida;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Uses BigDecimal.toString, which can print exponent notation for some scales. Unset
		// fields print as "null".
		return "ResultadoBusquedaReporteClaveProdServVO [clave=" + clave
				+ ", cantidadEntrada=" + cantidadEntrada + ", importeEntrada="
				+ importeEntrada + ", cantidadSalida=" + cantidadSalida
				+ ", importeSalida=" + importeSalida + "]";
	}

	
	
	
}
