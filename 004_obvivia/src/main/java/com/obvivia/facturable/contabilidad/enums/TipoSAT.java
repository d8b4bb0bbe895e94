package com.obvivia.facturable.contabilidad.enums;

/**
 * SAT journal entry type stored in tblTipoPoliza.tipoSAT (1 ingresos, 2 egresos, 3 diario).
 */
public enum TipoSAT {
    /**
     * No reverse lookup exists; PolizaExportacionSatTO keeps tipoSAT as a plain int to compare
     * with getId().
     */
    INGRESO(1, "Ingreso"),
    EGRESO(2, "Egreso"),
    DIARIO(3, "Diario");

    private final int id;
    private final String nombre;

    TipoSAT(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
