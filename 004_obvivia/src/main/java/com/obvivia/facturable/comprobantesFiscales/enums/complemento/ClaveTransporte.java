/*
 * Catalog of four transport modes, each a two-digit clave with a description. A clave string
 * resolves to its constant, and the whole catalog can be listed as Tupla pairs.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum ClaveTransporte {
	CT_01("01","Autotransporte"), 
	CT_02("02","Transporte Marítimo"),
	CT_03("03","Transporte Aéreo"),
	CT_04("04","Transporte Ferroviario");
	
	private String clave;
	private String descripcion;
	
	private ClaveTransporte(String clave,String descripcion) {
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
	 * Scans values() comparing upper-cased claves, so "01" gives CT_01 and "05" gives null. A null
	 * clave throws NullPointerException.
	 */
	public static ClaveTransporte fromClaveToClaveTransporte(String clave) {
		for (ClaveTransporte tipo : ClaveTransporte.values()) {
			if(tipo.getClave().toUpperCase().equals(clave.toUpperCase())) {
				return tipo;
			}
		}
		return null;
	}

	/**
	 * Builds a new list with one Tupla per constant, in declaration order, passing the clave to
	 * setClave and the description to setValor.
	 */
	public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (ClaveTransporte tipo : ClaveTransporte.values()) {
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			resultado.add(obj);
		}
		return resultado;
	}	
}
