/*
 * Maps each periodicity code from "01" to "05" to a constant. fromString scans the constants and
 * returns null for any unknown or null code.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40;

import java.util.Arrays;

public enum Periodicidad {
    DIARIO("01"),
    SEMANAL("02"),
    QUINCENAL("03"),
    MENSUAL("04"),
    BIMESTRAL("05");
    
    private final String clave;

    Periodicidad(String clave) {
        this.clave = clave;
    }
    
    public String getClave(){
        return this.clave;
    }
    
    public static Periodicidad fromString(String clave){
        return Arrays.stream(Periodicidad.values())
        .filter(x -> x.clave.equals(clave))
            .findFirst().orElse(null);
    }
    
}
