/*
 * Serializable pair of an HorasExtraTO and a tipoHoraExtra String, with getters, setters and a
 * toString that joins both.
 */
package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.to.HorasExtraTO;

import java.io.Serializable;

public class HoraExtraVO implements Serializable{
	
	private static final long serialVersionUID = -8128401982337267209L;
	
	/**
	 * Created with the instance, so getTo is non-null until setTo replaces it; tipoHoraExtra
	 * starts null.
	 */
	private HorasExtraTO to    = new HorasExtraTO();
	private String tipoHoraExtra;
	
	public HorasExtraTO getTo() {
		return to;
	}
	public void setTo(HorasExtraTO to) {
		this.to = to;
	}
	public String getTipoHoraExtra() {
		return tipoHoraExtra;
	}
	public void setTipoHoraExtra(String tipoHoraExtra) {
		this.tipoHoraExtra = tipoHoraExtra;
	}
	@Override
	public String toString() {
		return "HoraExtraVO [to=" + to + ", tipoHoraExtra=" + tipoHoraExtra
				+ "]";
	}
}
