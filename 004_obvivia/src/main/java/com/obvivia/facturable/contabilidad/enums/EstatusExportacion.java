package com.obvivia.facturable.contabilidad.enums;

/**
 * Status of a SAT accounting export (tblExportacionSat.idEstatusExportacion).
 */
public enum EstatusExportacion {
    /**
     * Ids must stay unique, since fromInt returns the first match.
     */
    BORRADOR(1, "Borrador"),
    ENVIADO(2, "Enviado"),
    AJUSTE(3, "Ajuste");

    private final int id;
    private final String nombre;

    EstatusExportacion(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /** Unknown or null ids read back as BORRADOR. */
    public static EstatusExportacion fromInt(Integer id) {
        for (EstatusExportacion e : values()) {
            // Testing id for null first keeps e.id == id from unboxing null and throwing
            // NullPointerException.
            if (id != null && e.id == id) {
                return e;
            }
        }
        return BORRADOR;
    }
}
