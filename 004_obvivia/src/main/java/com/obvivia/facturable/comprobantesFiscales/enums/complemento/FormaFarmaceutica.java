/*
 * Catalog of twenty pharmaceutical forms with two-digit claves. Each form can be found from its
 * clave or listed as a clave/description Tupla pair.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum FormaFarmaceutica {
	FF_01("01","Tableta"), 
	FF_02("02","Capsulas"), 
	FF_03("03","Comprimidos"), 
	FF_04("04","Grageas"), 
	FF_05("05","Suspensión"), 
	FF_06("06","Solución"), 
	FF_07("07","Emulsión"), 
	FF_08("08","Jarabe"), 
	FF_09("09","Inyectable"), 
	FF_10("10","Crema"), 
	FF_11("11","Ungüento"), 
	FF_12("12","Aerosol"), 
	FF_13("13","Gas medicinal"), 
	FF_14("14","Gel"), 
	FF_15("15","Implante"), 
	FF_16("16","Óvulo"), 
	FF_17("17","Parche"), 
	FF_18("18","Pasta"), 
	FF_19("19","Polvo"), 
	FF_20("20","Supositorio");
	
	private String clave;
	private String descripcion;
	
	
	private FormaFarmaceutica(String clave, String descripcion) {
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
	 * Returns the first constant whose clave matches ignoring case; for example, "19" gives FF_19
	 * ("Polvo"). No match yields null, and a null clave throws NullPointerException.
	 */
	public static FormaFarmaceutica fromClaveToFormaFarmaceutica(String clave) {
		for (FormaFarmaceutica tipo : FormaFarmaceutica.values()) {
			if(tipo.getClave().toUpperCase().equals(clave.toUpperCase())){
				return tipo;
			}
		}
		return null;
	}	
	
	/**
	 * Builds a new list with one Tupla per form, ordered FF_01 to FF_20, passing the clave to
	 * setClave and the description to setValor.
	 */
	public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (FormaFarmaceutica tipo : FormaFarmaceutica.values()) {
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			resultado.add(obj);
		}
		return resultado;
	}	
	
}
