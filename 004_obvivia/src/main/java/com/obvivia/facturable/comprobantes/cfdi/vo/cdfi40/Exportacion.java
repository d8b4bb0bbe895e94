/*
 * Maps each export code to an enum constant and resolves a code back to its constant.
 * getListaAngular builds a code/name pair for every constant, in declaration order, for selection
 * lists.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum Exportacion {
    NO_APLICA("01"),
    DEFINITIVA_A1("02"),
    TEMPORAL("03"),
    DEFINITIVA_NO_A1("04");

    private final String clave;

    Exportacion(String clave){
        this.clave = clave;
    }

    public String getClave(){
        return this.clave;
    }
    
    /**
     * Any code that matches no constant returns NO_APLICA rather than null, and a null code does
     * the same.
     */
    public static Exportacion fromString(String clave){
        return Arrays.stream(Exportacion.values())
        .filter(x -> x.clave.equals(clave)).findFirst().orElse(NO_APLICA);
    }
    
    public static List<Tupla> getListaAngular() {
		List<Tupla> resultado = new ArrayList<Tupla>();
		for (Exportacion tipo : Exportacion.values()) {
			Tupla obj = new Tupla();
			obj.setClave( tipo.getClave() );
			obj.setValor( tipo.toString() );
			resultado.add( obj );
		}
		return resultado;
	}
}
