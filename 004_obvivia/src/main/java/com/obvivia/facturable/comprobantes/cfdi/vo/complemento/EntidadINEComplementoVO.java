/*
 * Holds one entity entry with its entity key, its scope and a nested accounting object. The
 * accounting object stays null until set and appears in toString through its own toString.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.io.Serializable;

public class EntidadINEComplementoVO implements Serializable {
	private static final long serialVersionUID = -27276128814153108L;

	private String claveEntidad;

	/**
	 * This is an Integer rather than an int, so an unset scope is null and not 0.
	 */
	private Integer ambito;

	private ContabilidadINEComplementoVO contabilidad;

	public String getClaveEntidad() {
		return claveEntidad;
	}

	public void setClaveEntidad(String claveEntidad) {
		this.claveEntidad = claveEntidad;
	}

	public Integer getAmbito() {
		return ambito;
	}

	public void setAmbito(Integer ambito) {
		this.ambito = ambito;
	}

	public ContabilidadINEComplementoVO getContabilidad() {
		return contabilidad;
	}

	public void setContabilidad(ContabilidadINEComplementoVO contabilidad) {
		this.contabilidad = contabilidad;
	}

	@Override
	public String toString() {
		return "EntidadINEComplementoVO [claveEntidad=" + claveEntidad + ", ambito=" + ambito + ", contabilidad=" +
			contabilidad + "]";
	}
}
