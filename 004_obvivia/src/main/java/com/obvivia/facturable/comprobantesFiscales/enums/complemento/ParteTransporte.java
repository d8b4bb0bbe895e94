/*
 * Catalog of twelve transport parts, claves PT01 to PT12, each with a description. Besides lookup
 * by clave and a Tupla list, it converts to the CParteTransporte types of the cartaporte20,
 * cartaporte30 and cartaporte31 packages. Each conversion matches a clave against every target
 * constant's value() without regard to case, and every converter returns null when the target type
 * has no matching value.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte20.CParteTransporte;
import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum ParteTransporte {
	PT01("PT01","Camión unitario"), 
	PT02("PT02","Camión"),
	PT03("PT03","Tractocamión"),
	PT04("PT04","Remolque"),
	PT05("PT05","Semirremolque"),
	PT06("PT06","Vehículo ligero de carga"),
	PT07("PT07","Grúa"),
	PT08("PT08","Aeronave"),
	PT09("PT09","Barco o buque"),
	PT10("PT10","Carro o vagón"),
	PT11("PT11","Contenedor"),
	PT12("PT12","Locomotora");
	
	private String clave;
	private String descripcion;
	
	private ParteTransporte(String clave,String descripcion) {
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
	 * Scans values() in order, so "pt07" gives PT07. Unknown claves give null, and a null clave
	 * throws NullPointerException.
	 */
	public static ParteTransporte fromClaveToParteTransporte(String clave) {
		for (ParteTransporte tipo : ParteTransporte.values()) {
			if(tipo.getClave().toUpperCase().equals(clave.toUpperCase())) {
				return tipo;
			}
		}
		return null;
	}

	//ver este tema con respecto los cartaporte 2.0
	public static CParteTransporte fromClaveToCParteTransporte(String clave) {
		// Skips this enum entirely: the clave string is compared with each cartaporte20
		// CParteTransporte value(), so callers get the target constant or null.
		for (CParteTransporte tipo : CParteTransporte.values()) {
			if(tipo.value().toUpperCase().equals(clave.toUpperCase())) {
				return tipo;
			}
		}
		return null;
	}
	
	/**
	 * Uses the same matching as the clave variant, but starts from a ParteTransporte constant and
	 * reads its clave. A null tipo throws NullPointerException.
	 */
	public static CParteTransporte fromEnumToCParteTransporte(ParteTransporte tipo) {
		for (CParteTransporte tipoSAT : CParteTransporte.values()) {
			if(tipoSAT.value().toUpperCase().equals(tipo.getClave().toUpperCase())) {
				return tipoSAT;
			}
		}
		return null;
	}
	
	/**
	 * Targets the cartaporte30 CParteTransporte under the v40 package, with the same
	 * case-insensitive clave match and null when nothing matches.
	 */
	public static com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CParteTransporte fromEnumToCParteTransporteC30(ParteTransporte tipo) {
		for (com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CParteTransporte tipoSAT : com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte30.CParteTransporte.values()) {
			if(tipoSAT.value().toUpperCase().equals(tipo.getClave().toUpperCase())) {
				return tipoSAT;
			}
		}
		return null;
	}

	/**
	 * Converts against the cartaporte31 CParteTransporte. The three converters differ only in the
	 * target type they scan.
	 */
	public static com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CParteTransporte fromEnumToCParteTransporteC31(ParteTransporte tipo) {
		for (com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CParteTransporte tipoSAT : com.obvivia.facturable.comprobantes.cfdi.v40.complemento.cartaporte31.CParteTransporte.values()) {
			if(tipoSAT.value().toUpperCase().equals(tipo.getClave().toUpperCase())) {
				return tipoSAT;
			}
		}
		return null;
	}
	
	/**
	 * Builds twelve Tupla entries, PT01 first, with the clave as key and the description as value,
	 * in a new list on each call.
	 */
	public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (ParteTransporte tipo : ParteTransporte.values()) {
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			resultado.add(obj);
		}
		return resultado;
	}
}
