/*
 * Serializable holder of saldoAFavor, anio, remanenteSaldoAFavor and subsidioCausado. Every field
 * is null until set, and no setter validates the amounts or relates them to one another.
 */
package com.obvivia.facturable.nomina.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class DatosOtroPagoVO implements Serializable{
	
	/**
	 * Java deserialization matches this value against the stored stream, so changing it breaks
	 * reading older serialized copies.
	 */
	private static final long serialVersionUID = -3833870716400234318L;
	
	private BigDecimal saldoAFavor;
	private Integer anio;
	private BigDecimal remanenteSaldoAFavor;
	private BigDecimal subsidioCausado;
	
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
	public BigDecimal getSubsidioCausado() {
		return subsidioCausado;
	}
	public void setSubsidioCausado(BigDecimal subsidioCausado) {
		this.subsidioCausado = subsidioCausado;
	}
	/**
	 * The output is labelled "DatosOtropagoVO", which differs in letter case from the class name;
	 * an exact-case search on the class name will not find these lines.
	 */
	@Override
	public String toString() {
		return "DatosOtropagoVO [saldoAFavor=" + saldoAFavor + ", anio=" + anio + ", remanenteSaldoAFavor="
				+ remanenteSaldoAFavor + ", subsidioCausado=" + subsidioCausado + "]";
	}

}
