/*
 * Serializable bean describing a VAT key record: its code, description, classification, origin,
 * rate, the income and expense flags, a linked accounting concept, the VAT type and the owning
 * company. Every field is a wrapper type, so each one is null until set. The bean holds values
 * only and computes nothing from them.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClaveDeIvaTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer idClaveDeIva;
	private String clave;
	private String descripcion;
	/**
	 * The setter takes a parameter named clasificacionDeIva, and toString prints this field under
	 * that label. Searching logs for "clasificacionClaveIva" will therefore find nothing.
	 */
	private Integer clasificacionClaveIva;
	private Integer origen;
	/**
	 * There is no default value, unlike the BigDecimal.ZERO default in the cost-centre beans, so
	 * an unset rate is null.
	 */
	private BigDecimal porcentaje;
	/**
	 * This is a Boolean object, so it has three states: true, false, and null when not set.
	 * Unboxing it straight into a boolean throws NullPointerException while it is null.
	 */
	private Boolean egresosOerogaciones;
	/**
	 * This is an Integer, unlike the Boolean expense flag above, so it can carry more than two
	 * values.
	 */
	private Integer ingresos;
	private Integer idConceptoContable;
	private Integer tipoIVA;
	private Integer idEmpresa;
	
	public Integer getIdClaveDeIva() {
		return idClaveDeIva;
	}
	public void setIdClaveDeIva(Integer idClaveDeIva) {
		this.idClaveDeIva = idClaveDeIva;
	}
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getClasificacionClaveIva() {
		return clasificacionClaveIva;
	}
	public void setClasificacionClaveIva(Integer clasificacionDeIva) {
		this.clasificacionClaveIva = clasificacionDeIva;
	}
	public Integer getOrigen() {
		return origen;
	}
	public void setOrigen(Integer origen) {
		this.origen = origen;
	}
	public BigDecimal getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(BigDecimal porcentaje) {
		this.porcentaje = porcentaje;
	}
	
	public Boolean getEgresosOerogaciones() {
		return egresosOerogaciones;
	}
	public void setEgresosOerogaciones(Boolean egresosOErogaciones) {
		this.egresosOerogaciones = egresosOErogaciones;
	}
	public Integer getIngresos() {
		return ingresos;
	}
	public void setIngresos(Integer ingresos) {
		this.ingresos = ingresos;
	}
	public Integer getIdConceptoContable() {
		return idConceptoContable;
	}
	public void setIdConceptoContable(Integer idConceptoContable) {
		this.idConceptoContable = idConceptoContable;
	}
	public Integer getTipoIVA() {
		return tipoIVA;
	}
	public void setTipoIVA(Integer tipoIVA) {
		this.tipoIVA = tipoIVA;
	}
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	/**
	 * Prints every field. The classification is labelled clasificacionDeIva and the expense flag
	 * egresosOErogaciones. The company id is printed with spaces around the equals sign.
	 */
	@Override
	public String toString() {
		return "ClaveDeIvaTO [idClaveDeIva=" + idClaveDeIva + ", clave=" + clave + ", descripcion=" + descripcion
				+ ", clasificacionDeIva=" + clasificacionClaveIva + ", origen=" + origen + ", porcentaje=" + porcentaje
				+ ", egresosOErogaciones=" + egresosOerogaciones + ", ingresos=" + ingresos
				+ ", idConceptoContable=" + idConceptoContable + ", tipoIVA=" + tipoIVA 
				+ ", idEmpresa = " + idEmpresa+ "]";
	}
	
}
