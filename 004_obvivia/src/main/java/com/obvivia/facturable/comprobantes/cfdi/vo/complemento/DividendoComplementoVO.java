/*
 * Groups the dividend data and the optional remainder data under a version string. isCompleto
 * combines the checks of both parts into one answer.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class DividendoComplementoVO implements Serializable{
	private static final long serialVersionUID = 4231711527342934242L;

	private String version = "1.0";

	/**
	 * This starts as an empty object, so a new instance is not complete until its required fields
	 * are set.
	 */
	private DividendoDividOUltiVO dividendooutilidad = new DividendoDividOUltiVO();

	private DividendoRemanenteVO remanente = new DividendoRemanenteVO();

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public DividendoDividOUltiVO getDividendooutilidad() {
		return dividendooutilidad;
	}

	public void setDividendooutilidad(DividendoDividOUltiVO dividendooutilidad) {
		this.dividendooutilidad = dividendooutilidad;
	}

	public DividendoRemanenteVO getRemanente() {
		return remanente;
	}

	public void setRemanente(DividendoRemanenteVO remanente) {
		this.remanente = remanente;
	}

	@JsonIgnore
	public boolean isCompleto() {
		// A null remanente counts as complete, but the default empty one does not. It therefore
		// needs proporcionRem set, or must itself be set to null.
		return dividendooutilidad != null && dividendooutilidad.isCompleto() &&
			( remanente == null || remanente.isCompleto() );
	}

	@Override
	public String toString() {
		return "DividendoComplementoVO [version=" + version + ", dividendooutilidad=" + dividendooutilidad +
			", remanente=" + remanente + "]";
	}
}
