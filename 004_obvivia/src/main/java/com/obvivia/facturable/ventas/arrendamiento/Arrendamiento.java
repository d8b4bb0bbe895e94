/*
 * Mutable lease model with customer, predio and product ids; start, billing-start and end dates;
 * base and billing currencies; a recurrence type; a base billing amount; payment form and method;
 * an active flag; and lists of increments and extras. All state sits in plain fields behind
 * getters and setters. Only setFormaPago and setMetodoPago return this for chaining. The two child
 * lists start empty, so a new instance can be iterated or appended to at once. The list setters
 * replace the reference outright. toString prints every field, including the children through
 * their own toString.
 */
package com.obvivia.facturable.ventas.arrendamiento;

import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class Arrendamiento {

	private int id;
	private String nombre;
	private int clienteId;
	private LocalDate fechaInicio;
	/**
	 * Held separately from fechaInicio and fechaFin; this class applies no ordering check among
	 * the three dates.
	 */
	private LocalDate fechaInicioFacturacion;
	private LocalDate fechaFin;
	/**
	 * The base and billing currency ids are stored independently, and nothing in this class
	 * converts importeBaseFacturacion between them.
	 */
	private int monedaBaseId;
	private int monedaFacturacionId;
	private int predioId;
	private int productoId;
	private TipoRecurrenciaFacturacion tipoRecurrencia;
	private BigDecimal importeBaseFacturacion;
	private String comentarios;
	/**
	 * Defaults to false, so a new instance stays inactive until setActivo(true) is called.
	 */
	private boolean activo;
	/**
	 * Plain int codes that stay 0 until set.
	 */
	private int formaPago;
	private int metodoPago;
	/**
	 * Initialised to empty lists, so the getters return null only if a setter was given null.
	 */
	private List<ArrendamientoIncremento> incrementos = new ArrayList<>();
	private List<ArrendamientoExtra> extras = new ArrayList<>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public LocalDate getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(LocalDate fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public LocalDate getFechaInicioFacturacion() {
		return fechaInicioFacturacion;
	}

	public void setFechaInicioFacturacion(LocalDate fechaInicioFacturacion) {
		this.fechaInicioFacturacion = fechaInicioFacturacion;
	}

	public LocalDate getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(LocalDate fechaFin) {
		this.fechaFin = fechaFin;
	}

	public int getMonedaBaseId() {
		return monedaBaseId;
	}

	public void setMonedaBaseId(int monedaBaseId) {
		this.monedaBaseId = monedaBaseId;
	}

	public int getMonedaFacturacionId() {
		return monedaFacturacionId;
	}

	public void setMonedaFacturacionId(int monedaFacturacionId) {
		this.monedaFacturacionId = monedaFacturacionId;
	}

	public int getPredioId() {
		return predioId;
	}

	public void setPredioId(int predioId) {
		this.predioId = predioId;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public TipoRecurrenciaFacturacion getTipoRecurrencia() {
		return tipoRecurrencia;
	}

	public void setTipoRecurrencia(TipoRecurrenciaFacturacion tipoRecurrencia) {
		this.tipoRecurrencia = tipoRecurrencia;
	}

	public BigDecimal getImporteBaseFacturacion() {
		return importeBaseFacturacion;
	}

	public void setImporteBaseFacturacion(BigDecimal importeBaseFacturacion) {
		this.importeBaseFacturacion = importeBaseFacturacion;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/**
	 * Returns the live list, so adding to it changes this lease's increments directly.
	 */
	public List<ArrendamientoIncremento> getIncrementos() {
		return incrementos;
	}

	/**
	 * Keeps the given list reference without copying, so later changes made through either side
	 * are shared.
	 */
	public void setIncrementos(List<ArrendamientoIncremento> incrementos) {
		this.incrementos = incrementos;
	}

	public List<ArrendamientoExtra> getExtras() {
		return extras;
	}

	public void setExtras(List<ArrendamientoExtra> extras) {
		this.extras = extras;
	}

	public int getFormaPago() {
		return formaPago;
	}

	/**
	 * Returns this so calls can be chained, e.g. new
	 * Arrendamiento().setFormaPago(f).setMetodoPago(m).
	 */
	public Arrendamiento setFormaPago(int formaPago) {
		this.formaPago = formaPago;
		return this;
	}

	public int getMetodoPago() {
		return metodoPago;
	}

	public Arrendamiento setMetodoPago(int metodoPago) {
		this.metodoPago = metodoPago;
		return this;
	}

	@Override
	public String toString() {
		return "Arrendamiento{" +
				"id=" + id +
				", nombre='" + nombre + '\'' +
				", clienteId=" + clienteId +
				", fechaInicio=" + fechaInicio +
				", fechaInicioFacturacion=" + fechaInicioFacturacion +
				", fechaFin=" + fechaFin +
				", monedaBaseId=" + monedaBaseId +
				", monedaFacturacionId=" + monedaFacturacionId +
				", predioId=" + predioId +
				", productoId=" + productoId +
				", tipoRecurrencia=" + tipoRecurrencia +
				", importeBaseFacturacion=" + importeBaseFacturacion +
				", comentarios='" + comentarios + '\'' +
				", activo=" + activo +
				", formaPago=" + formaPago +
				", metodoPago=" + metodoPago +
				", incrementos=" + incrementos +
				", extras=" + extras +
				'}';
	}

}
