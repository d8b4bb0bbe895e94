package com.obvivia.facturable.comprobantesFiscales.dtos;

import java.time.LocalDate;

/**
 * Plain holder with no checks. CfdAduanaTO declares its own aduana, fecha and numero and overrides
 * these accessors, so these fields stay null there.
 */
public class AduanaConceptoDTO {
	private String aduana;
	private LocalDate fecha;
	private String numero;

	public String getAduana() {
		return aduana;
	}

	public void setAduana(String aduana) {
		this.aduana = aduana;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}
