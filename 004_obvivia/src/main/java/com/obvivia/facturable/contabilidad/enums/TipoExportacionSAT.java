/*
 * Enumerates the SAT export kinds coded 1 to 7, each with a display name. fromInt maps a stored
 * code back to its constant.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoExportacionSAT {

    POLIZAS(1,"XML POLIZAS"),
    DIOT(2, "TXT DIOT"),
    XML_CUENTAS_CONTABLES(3, "XML CUENTAS CONTABLES"),
    XML_CUENTAS_SALDOS(4, "XML CUENTAS SALDOS"),
    XML_AUXILIAR_CUENTAS(5, "XML AUXILIAR CUENTAS"),
    XML_AUXILIAR_FOLIOS(6, "XML AUXILIAR FOLIOS"),
    /**
     * This constant has the same name as ReporteContable.REPORTE_FLUJOS_EFECTIVO but its own code,
     * 7 here against 46 there, so the two codes are not interchangeable.
     */
    REPORTE_FLUJOS_EFECTIVO(7, "REPORTE FLUJOS_EFECTIVO");

    private final int id;
    private final String nombre;

    TipoExportacionSAT(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Codes outside 1 to 7 return null instead of a default constant, so callers must check the
     * result before use.
     */
    public static TipoExportacionSAT fromInt(int estatus) {
        return switch (estatus) {
            case 1 -> TipoExportacionSAT.POLIZAS;
            case 2 -> TipoExportacionSAT.DIOT;
            case 3 -> TipoExportacionSAT.XML_CUENTAS_CONTABLES;
            case 4 -> TipoExportacionSAT.XML_CUENTAS_SALDOS;
            case 5 -> TipoExportacionSAT.XML_AUXILIAR_CUENTAS;
            case 6 -> TipoExportacionSAT.XML_AUXILIAR_FOLIOS;
            case 7 -> TipoExportacionSAT.REPORTE_FLUJOS_EFECTIVO;
            default -> null;
        };
    }
}
