/*
 * Catalog of road vehicle configurations, each with a clave, a description and a flag saying
 * whether the configuration takes trailers. Lookups turn a clave string either into a constant of
 * this enum or into the matching CConfigAutotransporte constant, always comparing claves without
 * regard to case. Two list builders expose the catalog as clave/description Tupla pairs: one lists
 * every entry, the other only those whose trailer flag matches the argument.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CConfigAutotransporte;
import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum ConfiguracionAutoTransporte {

	/**
	 * The third argument becomes remolques, which getListaPorTipoAngular filters on. VL is true
	 * here, while C2 and C3 below are false.
	 */
	VL("VL","Vehículo ligero de carga (2 llantas en el eje delantero y 2 llantas en el eje trasero)",true),
	C2("C2","Camión Unitario (2 llantas en el eje delantero y 4 llantas en el eje trasero)",false),
	C3("C3","Camión Unitario (2 llantas en el eje delantero y 6 o 8 llantas en los dos ejes traseros)",false),
	C2R2("C2R2","Camión-Remolque (6 llantas en el camión y 8 llantas en remolque)",true),
	C3R2("C3R2","Camión-Remolque (10 llantas en el camión y 8 llantas en remolque)",true),
	C2R3("C2R3","Camión-Remolque (6 llantas en el camión y 12 llantas en remolque)",true),
	C3R3("C3R3","Camión-Remolque (10 llantas en el camión y 12 llantas en remolque)",true),
	T2S1("T2S1","Tractocamión Articulado (6 llantas en el tractocamión, 4 llantas en el semirremolque)",true),
	T2S2("T2S2","Tractocamión Articulado (6 llantas en el tractocamión, 8 llantas en el semirremolque)",true),
	T2S3("T2S3","Tractocamión Articulado (6 llantas en el tractocamión, 12 llantas en el semirremolque)",true),
	T3S1("T3S1","Tractocamión Articulado (10 llantas en el tractocamión, 4 llantas en el semirremolque)",true),
	T3S2("T3S2","Tractocamión Articulado (10 llantas en el tractocamión, 8 llantas en el semirremolque)",true),
	T3S3("T3S3","Tractocamión Articulado (10 llantas en el tractocamión, 12 llantas en el semirremolque)",true),
	T2S1R2("T2S1R2","Tractocamión Semirremolque-Remolque (6 llantas en el tractocamión, 4 llantas en el semirremolque y 8 llantas en el remolque)",true),
	T2S2R2("T2S2R2","Tractocamión Semirremolque-Remolque (6 llantas en el tractocamión, 8 llantas en el semirremolque y 8 llantas en el remolque)",true),
	T2S1R3("T2S1R3","Tractocamión Semirremolque-Remolque (6 llantas en el tractocamión, 4 llantas en el semirremolque y 12 llantas en el remolque)",true),
	T3S1R2("T3S1R2","Tractocamión Semirremolque-Remolque (10 llantas en el tractocamión, 4 llantas en el semirremolque y 8 llantas en el remolque)",true),
	T3S1R3("T3S1R3","Tractocamión Semirremolque-Remolque (10 llantas en el tractocamión, 4 llantas en el semirremolque y 12 llantas en el remolque)",true),
	T3S2R2("T3S2R2","Tractocamión Semirremolque-Remolque (10 llantas en el tractocamión, 8 llantas en el semirremolque y 8 llantas en el remolque)",true),
	T3S2R3("T3S2R3","Tractocamión Semirremolque-Remolque (10 llantas en el tractocamión, 8 llantas en el semirremolque y 12 llantas en el remolque)",true),
	T3S2R4("T3S2R4","Tractocamión Semirremolque-Remolque (10 llantas en el tractocamión, 8 llantas en el semirremolque y 16 llantas en el remolque)",true),
	T2S2S2("T2S2S2","Tractocamión Semirremolque-Semirremolque (6 llantas en el tractocamión, 8 llantas en el semirremolque delantero y 8 llantas en el semirremolque trasero)",true),
	T3S2S2("T3S2S2","Tractocamión Semirremolque-Semirremolque (10 llantas en el tractocamión, 8 llantas en el semirremolque delantero y 8 llantas en el semirremolque trasero)",true),
	T3S3S2("T3S3S2","Tractocamión Semirremolque-Semirremolque (10 llantas en el tractocamión, 12 llantas en el semirremolque delantero y 8 llantas en el semirremolque trasero)",true),
	OTROEGP("OTROEVGP","Especializado de carga Voluminosa y/o Gran Peso",true),
	/**
	 * Every crane entry from here to the end of the list carries false for remolques.
	 */
	OTROSG("OTROSG","Servicio de Grúas",false),
	GPLUTA("GPLUTA","Grúa de Pluma Tipo A",false),
	GPLUTB("GPLUTB","Grúa de Pluma Tipo B",false),
	GPLUTC("GPLUTC","Grúa de Pluma Tipo C",false),
	GPLUTD("GPLUTD","Grúa de Pluma Tipo D",false),
	GPLATA("GPLATA","Grúa de Plataforma Tipo A",false),
	GPLATB("GPLATB","Grúa de Plataforma Tipo B",false),
	GPLATC("GPLATC","Grúa de Plataforma Tipo C",false),
	GPLATD("GPLATD","Grúa de Plataforma Tipo D",false);
	
	private String clave;
	private String descripcion;
	/**
	 * True for VL, every trailer and tractor combination, and OTROEGP. False for C2, C3 and all
	 * the crane entries.
	 */
	private boolean remolques;
	
	
	ConfiguracionAutoTransporte(String clave, String descripcion, boolean remolques) {
		this.clave = clave;
		this.descripcion = descripcion;
		this.remolques = remolques;
	}

	public String getClave() {
		return clave;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
	public boolean getRemolques() {
		return remolques;
	}
	
	/**
	 * Scans in declaration order and returns the first constant whose clave equals the argument
	 * ignoring case; for example, "t3s2r4" gives T3S2R4. No match gives null, and a null argument
	 * throws NullPointerException.
	 */
	public static ConfiguracionAutoTransporte fromClaveToConfiguracionAutoTransporte(String clave) {
		for (ConfiguracionAutoTransporte tipo : ConfiguracionAutoTransporte.values()) {
			if(tipo.getClave().toUpperCase().equals(clave.toUpperCase())){
				return tipo;
			}
		}
		return null;
	}
	
	/**
	 * Runs the same case-insensitive scan, but over the CConfigAutotransporte constants and their
	 * value() strings. The argument therefore goes straight to that type without passing through
	 * this enum, and the result is null when no value matches.
	 */
	public static CConfigAutotransporte fromClaveToCConfigAutotransporte(String clave) {
		for (CConfigAutotransporte tipo : CConfigAutotransporte.values()) {
			if(tipo.value().toUpperCase().equals(clave.toUpperCase())){
				return tipo;
			}
		}
		return null;
	}
	
	/**
	 * Bridges this enum to CConfigAutotransporte by matching the constant's clave against each
	 * value() without regard to case. It returns null when that type has no such value, and a null
	 * tipo throws NullPointerException.
	 */
	public static CConfigAutotransporte fromEnumToCConfigAutotransporte(ConfiguracionAutoTransporte tipo) {
		for (CConfigAutotransporte tipoSAT : CConfigAutotransporte.values()) {
			if(tipoSAT.value().toUpperCase().equals(tipo.getClave().toUpperCase())){
				return tipoSAT;
			}
		}
		return null;
	}
	
	/**
	 * Returns a new list on each call, with one Tupla per constant in declaration order, clave as
	 * key and description as value.
	 */
	public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (ConfiguracionAutoTransporte tipo : ConfiguracionAutoTransporte.values()) {
			Tupla obj = new Tupla();
			obj.setClave(tipo.getClave());
			obj.setValor(tipo.getDescripcion());
			resultado.add(obj);
		}
		return resultado;
	}

	/**
	 * Keeps only the constants whose remolques equals the argument. True yields VL, the trailer
	 * and tractor combinations and OTROEGP; false yields C2, C3 and the crane entries, each in
	 * declaration order.
	 */
	public static List<Tupla> getListaPorTipoAngular(boolean conSinRemolques) {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (ConfiguracionAutoTransporte tipo : ConfiguracionAutoTransporte.values()) {
			// Reads the field directly rather than calling getRemolques; both return the same
			// flag.
			if(tipo.remolques == conSinRemolques){
				Tupla obj = new Tupla();
				obj.setClave(tipo.getClave());
				obj.setValor(tipo.getDescripcion());
				resultado.add(obj);
			}
		}
		return resultado;
	}

}
