package com.obvivia.facturable.empresa.vo;

import java.io.Serializable;

public class Locacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private double longitud;
	private double latitud;

	public Locacion() {
	}

	/**
	 * Longitude comes first. Passing the values in latitude, longitude order swaps the coordinates
	 * without any error.
	 */
	public Locacion(double longitud, double latitud) {
		this.longitud = longitud;
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
}
