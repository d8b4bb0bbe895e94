/*
 * Catalog of four temperature-handling conditions, each with a two-digit clave and a description.
 * It is used for clave lookup and for building clave/description Tupla lists.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum CondicionesEspeciales {
	CE_01("01","Congelados"), 
	CE_02("02","Refrigerados"), 
	CE_03("03","Temperatura controlada"), 
	CE_04("04","Temperatura ambiente");
	
	private String clave;
	private String descripcion;
	
	
	private CondicionesEspeciales(String clave, String descripcion) {
		this.clave = clave;
		this.descripcion = descripcion;
	}
	
	public String getClave() {
		return clave;
	}
	public String getDescripcion() {
		return descripcion;
	}
	
	/**
	 * Upper-casing both sides only affects letters, so these numeric claves must match exactly:
	 * "03" gives CE_03, while "3" gives null. A null clave throws NullPointerException.
	 */
	public static CondicionesEspeciales fromClaveToCondicionesEspeciales(String clave) {
		for (CondicionesEspeciales tipo : CondicionesEspeciales.values()) {
			if(tipo.getClave().toUpperCase().equals(clave.toUpperCase())){
				return tipo;
			}
		}
		return null;
	}	
	
	/**
	 * Returns a fresh list on every call, with four entries ordered CE_01 to CE_04.
	 */
	public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (CondicionesEspeciales tipo : CondicionesEspeciales.values()) {
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			resultado.add(obj);
		}
		return resultado;
	}
	
}
