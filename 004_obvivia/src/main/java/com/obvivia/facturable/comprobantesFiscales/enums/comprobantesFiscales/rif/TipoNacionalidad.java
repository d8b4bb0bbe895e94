/*
 * Links each nationality to an int code and a name, with lookups from either value back to the
 * constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif;

public enum TipoNacionalidad {
	NACIONAL(1,"Nacional"),
	EXTRANJERO(2,"Extranjero");
	
	private int tipo;
	private String nombre;
	
	private TipoNacionalidad(int tipo, String nombre) {
		this.tipo = tipo;
		this.nombre = nombre;
	}
	
	public static TipoNacionalidad getTipoNacionalidad(int tipo){
		if(NACIONAL.tipo == tipo){
			return NACIONAL;
		}
		
		if(EXTRANJERO.tipo == tipo){
			return EXTRANJERO;
		}
		
		return null;
	}
	
	public static TipoNacionalidad getTipoNacionalidadByNombre(String nombre) {
        // "MEXICANO" is accepted as an extra spelling of NACIONAL. Matching stays case-sensitive,
        // so "Mexicano" returns null.
        if (NACIONAL.nombre.equals(nombre) || "MEXICANO".equals(nombre)) {
            return NACIONAL;
        }

        if (EXTRANJERO.nombre.equals(nombre)) {
            return EXTRANJERO;
        }

        return null;
    }

	public int getTipo() {
		return tipo;
	}

	/**
	 * Each constant is one shared instance, so a value set here is seen by every caller and by
	 * both lookups, which read tipo and nombre.
	 */
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
