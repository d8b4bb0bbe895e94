/*
 * Catalog of twenty customs document types with claves "01" to "20", each with a description. It
 * offers a clave-to-constant lookup and a list of all entries as clave/description Tupla pairs.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum DocumentoAduanero {
	DA_01("01","Pedimento"),
	DA_02("02","Autorización de importación temporal"), 
	DA_03("03","Autorización de importación temporal de embarcaciones"), 
	DA_04("04","Autorización de importación temporal de mercancías, destinadas al mantenimiento y reparación de las mercancías importadas temporalmente"), 
	DA_05("05","Autorización para la importación de vehículos especialmente construidos o transformados, equipados con dispositivos o aparatos diversos para cumplir con contrato derivado de licitación pública"), 
	DA_06("06","Aviso de exportación temporal"), 
	DA_07("07","Aviso de traslado de mercancías de empresas con Programa IMMEX, RFE u Operador Económico Autorizado"), 
	DA_08("08","Aviso para el traslado de autopartes ubicadas en la franja o región fronteriza a la industria terminal automotriz o manufacturera de vehículos de autotransporte en el resto del territorio nacional"), 
	DA_09("09","Constancia de importación temporal, retorno o transferencia de contenedores"), 
	DA_10("10","Constancia de transferencia de mercancías"), 
	DA_11("11","Autorización de donación de mercancías al Fisco Federal que se encuentren en el extranjero"), 
	DA_12("12","Cuaderno ATA"), 
	DA_13("13","Listas de intercambio"), 
	DA_14("14","Permiso de Importación Temporal"), 
	DA_15("15","Permiso de importación temporal de casa rodante"), 
	DA_16("16","Permiso de importación temporal de\u00a0embarcaciones"), 
	DA_17("17","Solicitud de donación de mercancías en casos de emergencias o desastres naturales"), 
	DA_18("18","Aviso de consolidado"), 
	DA_19("19","Aviso de cruce de mercancias"), 
	DA_20("20","Otro");
	
	/**
	 * Both fields are set once in the constructor and exposed only through the getters.
	 */
	private String clave;
	private String descripcion;
	
	
	private DocumentoAduanero(String clave, String descripcion) {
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
	 * Scans the claves without regard to case, but because they are numeric strings, "7" finds
	 * nothing while "07" gives DA_07. Unknown claves give null, and a null clave throws
	 * NullPointerException.
	 */
	public static DocumentoAduanero fromClaveToDocumentoAduanero(String clave) {
		for (DocumentoAduanero tipo : DocumentoAduanero.values()) {
			if(tipo.getClave().toUpperCase().equals(clave.toUpperCase())){
				return tipo;
			}
		}
		return null;
	}	
	
	/**
	 * Builds twenty Tupla entries in declaration order, DA_01 first, with the clave as key and the
	 * description as value. A new list is returned each time.
	 */
	public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (DocumentoAduanero tipo : DocumentoAduanero.values()) {
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			resultado.add(obj);
		}
		return resultado;
	}
	
}
