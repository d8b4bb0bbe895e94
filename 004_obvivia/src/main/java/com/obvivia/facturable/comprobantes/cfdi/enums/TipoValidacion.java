/*
 * Enumerates validation kinds, each with a numeric id from 1 to 15 in declaration order and a
 * display name, and resolves a constant back from its id.
 */
package com.obvivia.facturable.comprobantes.cfdi.enums;

import java.util.Arrays;

public enum TipoValidacion {
    VERSION(1, "Versión"),
    ESTRUCTURA(2, "Estructura"),
    CERTIFICADO(3, "Certificado"),
    SELLO(4, "Sello"),
    SELLO_SAT(5, "Sello SAT"),
    IMPORTES(6, "Importes"),
    VIGENCIA_SAT(7, "Vigencia SAT"),
    LCI(8, "LCI"),
    RFC(9, "RFC"),
    IMPUESTOS(10, "Impuestos desglosables"),
    IMPORTACION_PREVIA(11, "Importación previa"),
    METODO_PAGO(12, "Método Pago"),
    VALIDACIONES_CFDIV33(13, "Validaciones Cfdi V33"),
    CERTIFICADO_PAC(14, "Certificado PAC"),
    VALIDACIONES_CFDIV40(15, "Validaciones Cfdi V40");

    private TipoValidacion(int id, String nombre){
        this.idValidacion = id;
        this.nombre = nombre;
    }

    private String nombre;
    private int idValidacion;

    public int getIdValidacion() {
        return idValidacion;
    }

    /**
     * Enum constants are single shared instances, so a changed id or name is seen by every user
     * and fromInt then matches the new id.
     */
    public void setIdValidacion(int idValidacion) {
        this.idValidacion = idValidacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Linear scan by id: fromInt(4) gives SELLO, fromInt(16) gives null, and a null argument
     * throws NullPointerException when unboxed for the comparison.
     */
    public static TipoValidacion fromInt(Integer id){
        return Arrays.stream(values())
                .filter(t -> t.idValidacion == id)
                .findFirst()
                .orElse(null);
    }
}
