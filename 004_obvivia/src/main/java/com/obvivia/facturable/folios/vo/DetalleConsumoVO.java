package com.obvivia.facturable.folios.vo;

import java.util.ArrayList;

/**
 * Clase para encapsular el detalle de consumo de una unidad o producto
 *
 */
public class DetalleConsumoVO{
	/**
	 * Nombre del producto o unidad
	 */
	private String nombre;
	/**
	 * Unidades usadas del producto o unidad
	 */
	private Integer unidadesUsadas;
	/**
	 * Unidades disponibles del producto o unidad
	 */
	private Integer unidadesDisponibles;
	/**
	 * Unidades totales del producto o unidad
	 */
	private Integer unidadesTotales;
	/**
	 * Porcentaje de consumo o uso de la unidad o producto
	 */
	private Integer porcentaje;
	/**
	 * Vencimiento del producto o unidad
	 */
	private String vencimiento;
	/**
	 * Identificador interno del estatus
	 */
	private Integer estatus;
	/**
	 * Fecha actual en el servidor
	 */
	private String fechaActual;
	/**
	 * Identificador interno de la unidad
	 */
	private Integer idModulo;
	/**
	 * Historial de consumos del producto o unidad
	 */
	private ArrayList<DetalleConsumoVO> historial;
	
    /**
     * Constructor por default
     */
	public DetalleConsumoVO(){
		// Starting with an empty list means getHistorial returns a list, not null, until
		// setHistorial is called with null. Each entry is another DetalleConsumoVO, so entries can
		// carry their own historial.
		historial = new ArrayList<DetalleConsumoVO>();
	}
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Integer getUnidadesUsadas() {
		return unidadesUsadas;
	}
	/**
	 * Nothing here ties usadas, disponibles, totales and porcentaje together. Callers must keep
	 * them consistent themselves.
	 */
	public void setUnidadesUsadas(Integer unidadesUsadas) {
		this.unidadesUsadas = unidadesUsadas;
	}
	public Integer getUnidadesDisponibles() {
		return unidadesDisponibles;
	}
	public void setUnidadesDisponibles(Integer unidadesDisponibles) {
		this.unidadesDisponibles = unidadesDisponibles;
	}
	public Integer getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(Integer porcentaje) {
		this.porcentaje = porcentaje;
	}
	public Integer getUnidadesTotales() {
		return unidadesTotales;
	}
	public void setUnidadesTotales(Integer unidadesTotales) {
		this.unidadesTotales = unidadesTotales;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the name and the four unit counts are printed. Vencimiento, estatus, fechaActual,
		// idModulo and the nested historial are left out, so the output stays short.
		return "DetalleConsumoVO [nombre=" + nombre + ", unidadesUsadas=" + unidadesUsadas + ", unidadesDisponibles=" + unidadesDisponibles + ", unidadesTotales=" + unidadesTotales + ", porcentaje=" + porcentaje+ "]";
	}
	public String getVencimiento() {
		return vencimiento;
	}
	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}
	/**
	 * This returns the stored list itself, so adding to it changes this object.
	 */
	public ArrayList<DetalleConsumoVO> getHistorial() {
		return historial;
	}
	/**
	 * The given list is kept as is. Later changes to that list show up here.
	 */
	public void setHistorial(ArrayList<DetalleConsumoVO> historial) {
		this.historial = historial;
	}
	public Integer getIdModulo() {
		return idModulo;
	}
	public void setIdModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}
	public String getFechaActual() {
		return fechaActual;
	}
	public void setFechaActual(String fechaActual) {
		this.fechaActual = fechaActual;
	}
	public Integer getEstatus() {
		return estatus;
	}
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
}
