/*
 * Serializable holder pairing an OtroPagoTO with a tipo String and the figures subsidioCausado,
 * saldoAFavor, anio and remanenteSaldoAFavor, set and read only through getters and setters.
 */
package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.to.OtroPagoTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class OtroPagoVO implements Serializable{

	private static final long serialVersionUID = -7542344387504542916L;
	
	/**
	 * Created with the instance, so getTo is non-null until setTo replaces it.
	 */
	private OtroPagoTO to = new OtroPagoTO();
	private String tipo;
	/**
	 * These BigDecimal fields and anio start null; anio is an Integer, so unboxing it to int
	 * before setAnio runs throws NullPointerException.
	 */
	private BigDecimal subsidioCausado;
	private BigDecimal saldoAFavor;
	private Integer    anio;
	private BigDecimal remanenteSaldoAFavor;
	
	public OtroPagoTO getTo() {
		return to;
	}
	public void setTo(OtroPagoTO to) {
		this.to = to;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public BigDecimal getSubsidioCausado() {
		return subsidioCausado;
	}
	public void setSubsidioCausado(BigDecimal subsidioCausado) {
		this.subsidioCausado = subsidioCausado;
	}
	public BigDecimal getSaldoAFavor() {
		return saldoAFavor;
	}
	public void setSaldoAFavor(BigDecimal saldoAFavor) {
		this.saldoAFavor = saldoAFavor;
	}
	public Integer getAnio() {
		return anio;
	}
	public void setAnio(Integer anio) {
		this.anio = anio;
	}
	public BigDecimal getRemanenteSaldoAFavor() {
		return remanenteSaldoAFavor;
	}
	public void setRemanenteSaldoAFavor(BigDecimal remanenteSaldoAFavor) {
		this.remanenteSaldoAFavor = remanenteSaldoAFavor;
	}
	/**
	 * Lists all six fields, with null ones printed as null.
	 */
	@Override
	public String toString() {
		return "OtroPagoVO [to=" + to + ", tipo=" + tipo
				+ ", subsidioCausado=" + subsidioCausado + ", saldoAFavor="
				+ saldoAFavor + ", anio=" + anio + ", remanenteSaldoAFavor="
				+ remanenteSaldoAFavor + "]";
	}
}
