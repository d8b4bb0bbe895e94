/*
 * Holds a list of PolizaCompWO entries, each made of three ints, and routes its JSON reading
 * through GeneraComplementariaDeserializer.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = GeneraComplementariaDeserializer.class)
public class GeneraComplementariaWO implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so a JSON body without polizas yields an empty list rather than
	 * null.
	 */
	private List<PolizaCompWO> polizas = new ArrayList<>();
	
	public List<PolizaCompWO> getPolizas() {
		return polizas;
	}
	public void setPolizas(List<PolizaCompWO> polizas) {
		this.polizas = polizas;
	}

	/**
	 * Bound per element by Jackson's default rules through its implicit no-arg constructor and
	 * setters, and unset ints read as 0.
	 */
	public static class PolizaCompWO{
		private int idPoliza;
		private int origenPoliza;
		private int idOrigen;
		
		public int getIdPoliza() {
			return idPoliza;
		}
		public void setIdPoliza(int idPoliza) {
			this.idPoliza = idPoliza;
		}
		public int getOrigenPoliza() {
			return origenPoliza;
		}
		public void setOrigenPoliza(int origenPoliza) {
			this.origenPoliza = origenPoliza;
		}
		public int getIdOrigen() {
			return idOrigen;
		}
		public void setIdOrigen(int idOrigen) {
			this.idOrigen = idOrigen;
		}
		
		
		
	}
}
