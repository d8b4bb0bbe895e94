/*
 * Defines fiscal document types, each with a numeric code, a display name and a default scheme
 * number. Types can be found from a full Spanish name with getTipo(String), from a one-letter code
 * with getTipo33, or from the numeric code with toString(int) and getByTipo. The two string
 * lookups return only the numeric code and never match RETENCION, which is reachable only through
 * the numeric lookups.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoComprobante {
	
	INGRESO(1, "Ingreso", 55),
	EGRESO(2, "Egreso", 56),
	TRASLADO(3, "Traslado", 63),
	RETENCION(5, "Retencion", 48),
	NOMINA(6, "Nomina", 53),
	PAGO(7, "Pago", 54),
	;
	
	private final int tipo;
	private final String string;
	private final int esquemaDefault;
	
	private TipoComprobante(int tipo, String string, int esquemaDefault) {
		this.tipo = tipo;
		this.string = string;
		this.esquemaDefault = esquemaDefault;
	}

	public int getTipo() {
		return tipo;
	}

	public String getString() {
		return string;
	}
	
	//preferible usar getTipo33
	public static int getTipo(String valor) {
		
		// Lowercasing makes the match case-insensitive, so "EGRESO" returns 2. A null valor throws
		// NullPointerException here, and unmatched text returns 0, which is no type's code.
		valor = valor.toLowerCase();
		
		if(valor.toLowerCase().equals("egreso")) {
			return TipoComprobante.EGRESO.getTipo();
			
		} else if(valor.toLowerCase().equals("ingreso")) {
			return TipoComprobante.INGRESO.getTipo();
			
		} else if(valor.toLowerCase().equals("traslado")) {
			return TipoComprobante.TRASLADO.getTipo();
			
		} else if(valor.toLowerCase().equals("pago")) {
			return TipoComprobante.PAGO.getTipo();
			
		} else if(valor.toLowerCase().replace("\ufffd", "o").equals("nomina")) {
			return TipoComprobante.NOMINA.getTipo();
			
		}else {
			return 0;
		}
		
	}
	
	public static int getTipo33(String valor) {
		
		valor = valor.toLowerCase();
		
		// The comparison is done in upper case, so "e" and "E" both give 2. A null valor throws
		// NullPointerException, and other letters such as "R" return 0.
		if(valor.toUpperCase().equals("E")) {
			return TipoComprobante.EGRESO.getTipo();
			
		} else if(valor.toUpperCase().equals("I")) {
			return TipoComprobante.INGRESO.getTipo();
			
		} else if(valor.toUpperCase().equals("T")) {
			return TipoComprobante.TRASLADO.getTipo();
			
		} else if(valor.toUpperCase().equals("P")) {
			return TipoComprobante.PAGO.getTipo();
			
		} else if(valor.toUpperCase().equals("N")) {
			return TipoComprobante.NOMINA.getTipo();
			
		}else {
			return 0;
		}
		
	}
	
	public static String toString(int tipo) {
		
		switch(tipo) {
		case 1: return TipoComprobante.INGRESO.getString();
		case 2: return TipoComprobante.EGRESO.getString();
		case 3: return TipoComprobante.TRASLADO.getString();
		case 5: return TipoComprobante.RETENCION.getString();
		case 6: return TipoComprobante.NOMINA.getString();
		case 7: return TipoComprobante.PAGO.getString();
		
		// Code 4 and any other unlisted code return null, both here and in getByTipo.
		default: return null;
		}
	}
	
	public static TipoComprobante getByTipo(int tipo) {
		switch(tipo) {
		case 1: return TipoComprobante.INGRESO;
		case 2: return TipoComprobante.EGRESO;
		case 3: return TipoComprobante.TRASLADO;
		case 5: return TipoComprobante.RETENCION;
		case 6: return TipoComprobante.NOMINA;
		case 7: return TipoComprobante.PAGO;
		
		default: return null;
		}
	}

	public int getEsquemaDefault() {
		return esquemaDefault;
	}
	
	

}
