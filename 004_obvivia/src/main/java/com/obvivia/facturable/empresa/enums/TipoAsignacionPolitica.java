/*
 * Names what a pricing policy is assigned to, with a number, a display label and two lookups: one
 * by number and one by constant name for JSON deserialization.
 */
package com.obvivia.facturable.empresa.enums;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Arrays;

public enum TipoAsignacionPolitica {
	
	ASIGNACION_POLITICA_PRODUCTO(1, "Producto"),
	/**
	 * The label reads "Categoria", so code that matches on labels must use that text, not the
	 * constant name.
	 */
	ASIGNACION_POLITICA_TIPO_PRODUCTO(2, "Categoria"),
	ASIGNACION_POLITICA_CLIENTE(3, "Cliente"),
	ASIGNACION_POLITICA_PROVEEDOR(4, "Proveedor"),
	ASIGNACION_POLITICA_TIPO_CLIENTE(5, "Tipo Cliente");
		
	private final int tipo;
	private final String label;

	TipoAsignacionPolitica(final int tipo, String label) { 
		this.tipo = tipo;
		this.label = label;
		}
	
	public int getTipo() { return tipo; }
	public String getLabel() { return label; }
	
	/**
	 * A linear scan over the constants that returns null for any number outside 1 to 5.
	 */
	public static TipoAsignacionPolitica fromInt(int tipo) 
	{
		return Arrays.stream(TipoAsignacionPolitica.values()).filter(t -> t.getTipo() == tipo).findFirst().orElse(null);
	}
	
    /**
     * Jackson calls this when reading JSON. It accepts only the exact, case-sensitive constant
     * name, so "ASIGNACION_POLITICA_CLIENTE" resolves but "Cliente" or "3" throws
     * IllegalArgumentException. A null input also throws.
     */
    @JsonCreator
    public static TipoAsignacionPolitica fromValue(String v) {
        for(TipoAsignacionPolitica myEnum : TipoAsignacionPolitica.values()) {
            if(myEnum.name().equals(v)) {
                return myEnum;
            }
        }
        throw new IllegalArgumentException("invalid string value passed: "+v);
    }
	

}
