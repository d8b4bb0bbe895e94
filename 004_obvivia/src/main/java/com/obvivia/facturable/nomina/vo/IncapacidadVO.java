/*
 * Serializable pair of an IncapacidadTO and a tipoIncapacidad String, exposed through getters and
 * setters with a combined toString.
 */
package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.to.IncapacidadTO;

import java.io.Serializable;

public class IncapacidadVO implements Serializable{

	private static final long serialVersionUID = 6636918012463302687L;
	
	/**
	 * Created with the instance, so getTo is non-null until setTo replaces it; tipoIncapacidad
	 * starts null.
	 */
	private IncapacidadTO to = new IncapacidadTO();
	private String tipoIncapacidad;

	public IncapacidadTO getTo() {
		return to;
	}

	public void setTo(IncapacidadTO to) {
		this.to = to;
	}

	public String getTipoIncapacidad() {
		return tipoIncapacidad;
	}

	public void setTipoIncapacidad(String tipoIncapacidad) {
		this.tipoIncapacidad = tipoIncapacidad;
	}

	@Override
	public String toString() {
		return "IncapacidadVO [to=" + to + ", tipoIncapacidad="
				+ tipoIncapacidad + "]";
	}
}
