/*
 * Two request types whose valor, "CFDI" or "Metadata", insertSolicitud writes to the
 * tipo_solicitud column.
 */
package com.obvivia.facturable.sat;

public enum TipoSolicitud {
    CFDI("CFDI"),
    METADATA("Metadata")
    ;

    private final String valor;

    TipoSolicitud(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }
}
