/*
 * Holds one line of a recurring invoice schedule: the product and concept text, the base and
 * billing currency ids, the amount, the payment method and form ids, an active flag, comments and
 * a recurrence type. Every setter except setRecurrencia returns this, so a line can be built in
 * one chained expression. setRecurrencia returns void, so it has to be called as its own statement
 * after the chain.
 */
package com.obvivia.facturable.comprobantesFiscales.to.recurrente;

import com.obvivia.facturable.ventas.arrendamiento.enums.TipoRecurrenciaFacturacion;

import java.math.BigDecimal;

public class ProgramacionDetalle {
	private int id;
	/**
	 * Plain id with no link to a ProgramacionFactura object; it stays 0 until it is set.
	 */
	private int programacionId;
	private int productoId;
	private String conceptoDescripcion;
	/**
	 * This currency id and monedaFacturacionId are stored separately, so the base and billing
	 * currency of a line can differ; neither is checked here.
	 */
	private int monedaBaseId;
	private int monedaFacturacionId;
	/**
	 * No default value, so getImporte returns null until setImporte is called; code that adds
	 * amounts must set it or check for null.
	 */
	private BigDecimal importe;
	/**
	 * Defaults to false, so a newly built line counts as inactive until setActivo(true) is called.
	 */
	private boolean activo;
	private int metodoPagoId;
	private int formaPagoId;
	private String comentarios;
	/**
	 * Null until set; callers reading the recurrence must handle a line that never had it
	 * assigned.
	 */
	private TipoRecurrenciaFacturacion recurrencia;

	public int getId() {
		return id;
	}

	public ProgramacionDetalle setId(int id) {
		this.id = id;
		return this;
	}

	public int getProgramacionId() {
		return programacionId;
	}

	public ProgramacionDetalle setProgramacionId(int programacionId) {
		this.programacionId = programacionId;
		return this;
	}

	public int getProductoId() {
		return productoId;
	}

	public ProgramacionDetalle setProductoId(int productoId) {
		this.productoId = productoId;
		return this;
	}

	public String getConceptoDescripcion() {
		return conceptoDescripcion;
	}

	public ProgramacionDetalle setConceptoDescripcion(String conceptoDescripcion) {
		this.conceptoDescripcion = conceptoDescripcion;
		return this;
	}

	public int getMonedaBaseId() {
		return monedaBaseId;
	}

	public ProgramacionDetalle setMonedaBaseId(int monedaBaseId) {
		this.monedaBaseId = monedaBaseId;
		return this;
	}

	public int getMonedaFacturacionId() {
		return monedaFacturacionId;
	}

	public ProgramacionDetalle setMonedaFacturacionId(int monedaFacturacionId) {
		this.monedaFacturacionId = monedaFacturacionId;
		return this;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public ProgramacionDetalle setImporte(BigDecimal importe) {
		this.importe = importe;
		return this;
	}

	public boolean isActivo() {
		return activo;
	}

	public ProgramacionDetalle setActivo(boolean activo) {
		this.activo = activo;
		return this;
	}

	public int getMetodoPagoId() {
		return metodoPagoId;
	}

	public ProgramacionDetalle setMetodoPagoId(int metodoPagoId) {
		this.metodoPagoId = metodoPagoId;
		return this;
	}

	public int getFormaPagoId() {
		return formaPagoId;
	}

	public ProgramacionDetalle setFormaPagoId(int formaPagoId) {
		this.formaPagoId = formaPagoId;
		return this;
	}

	public String getComentarios() {
		return comentarios;
	}

	public ProgramacionDetalle setComentarios(String comentarios) {
		this.comentarios = comentarios;
		return this;
	}

	public TipoRecurrenciaFacturacion getRecurrencia() {
		return recurrencia;
	}

	/**
	 * Unlike the other setters this returns void, so it cannot be the middle link of a setter
	 * chain.
	 */
	public void setRecurrencia(TipoRecurrenciaFacturacion recurrencia) {
		this.recurrencia = recurrencia;
	}
}
