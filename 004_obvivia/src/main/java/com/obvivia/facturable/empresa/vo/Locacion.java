package com.obvivia.facturable.empresa.vo;

import java.io.Serializable;

public class Locacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Double longitud;
	private Double latitud;

	public Locacion() {
	}

	public Locacion(double longitud, double latitud) {
		this.longitud = longitud;
		this.latitud = latitud;
	}

	public Double getLongitud() {
		return longitud;
	}

	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}

	public Double getLatitud() {
		return latitud;
	}

	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}
}
