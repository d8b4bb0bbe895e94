/*
 * Serializable record of one adjustment for an asegurado id: the sd and sdi values before and
 * after, an active flag and a date. Every field starts null and changes only through its setter.
 * The class defines no toString, equals or hashCode.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class AjusteSalarioIMSSTO implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6129128992414315784L;
	private Integer idAjuste;
	private Integer idAsegurado;
	private BigDecimal sdInicial;
	private BigDecimal sdiInicial;
	private BigDecimal sdNuevo;
	private BigDecimal sdiNuevo;
	private Boolean activo;
	/**
	 * getFecha returns the stored Date object itself, so changing the returned Date changes this
	 * record.
	 */
	private Date fecha;

	public Integer getIdAjuste() {
		return idAjuste;
	}

	public void setIdAjuste(Integer idAjuste) {
		this.idAjuste = idAjuste;
	}

	public Integer getIdAsegurado() {
		return idAsegurado;
	}

	public void setIdAsegurado(Integer idAsegurado) {
		this.idAsegurado = idAsegurado;
	}

	public BigDecimal getSdInicial() {
		return sdInicial;
	}

	public void setSdInicial(BigDecimal sdInicial) {
		this.sdInicial = sdInicial;
	}

	public BigDecimal getSdiInicial() {
		return sdiInicial;
	}

	public void setSdiInicial(BigDecimal sdiInicial) {
		this.sdiInicial = sdiInicial;
	}

	public BigDecimal getSdNuevo() {
		return sdNuevo;
	}

	public void setSdNuevo(BigDecimal sdNuevo) {
		this.sdNuevo = sdNuevo;
	}

	public BigDecimal getSdiNuevo() {
		return sdiNuevo;
	}

	public void setSdiNuevo(BigDecimal sdiNuevo) {
		this.sdiNuevo = sdiNuevo;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

}
