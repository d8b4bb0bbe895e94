/*
 * Catalogues the accounting reports, each with a numeric identifier and a display name. The
 * identifiers are sparse (24 to 46 with gaps, plus 73) rather than ordinal, so code must never
 * rely on position. fromInt maps an identifier back to its report. Unlike the enums here that fall
 * back to a default constant, it returns null for unknown values, so callers must handle that
 * case.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum ReporteContable {
    BALANZA_COMPROBACION(24, "Balanza de Comprobación"),
    REPORTE_AUXILIAR(25, "Reporte Auxiliar"),
    BALANCE_GENERAL(26, "Balance General"),
    ESTADO_RESULTADOS(27, "Estado Resultados"),
    LISTADO_POLIZAS_DETALLADO(28, "Listado Polizas"),
    REPORTE_DIOT_CONSOLIDADO(29, "Reporte DIOT Consolidado"),
    REPORTE_DIOT_DETALLADO(30, "Reporte DIOT Detallado"),
    LISTADO_POLIZAS(32, "Listado de Polizas"),
    CUENTAS_CONTABLES(33, "Listado de Cuentas Contables"),
    BALANCE_GENERAL_ACUMULATIVO(34, "Balance General Acumulativo"),
    ESTADO_RESULTADOS_ACUMULATIVO(35, "Estado de Resultados Acumulativo"),
    BALANZA_COMPROBACION_ACUMULATIVO(36, "Balanza de Comprobación Acumulativa"),
    CUENTAS_CONTABLES_SAT(37,"Cuentas Contables SAT"),
    BALANZA_SALDOS_SAT(38, "Balanza Saldos SAT"),
    CATALOGO_CUENTAS_XML(40,"Catalogo Cuentas XML"),
    BALANZA_COMPROBACION_XML(41, "Balanza de Comprobación XML"),
    LISTADO_POLIZAS_XML(42, "Listado Polizas XML"),
    REPORTE_DIOT(43, "Reporte DIOT"),
    REPORTE_AUXILIAR_CUENTAS_XML(44, "Reporte Auxiliar Cuentas XML"),
    REPORTE_AUXILIAR_FOLIOS_XML(45, "Reporte Auxiliar Folios XML"),
    REPORTE_FLUJOS_EFECTIVO(46, "Reporte de Flujos de Efectivo"),
    ESTADO_RESULTADOS_UN(73, "Estado Resultados UN");

    /**
     * fromInt matches on this identifier and never on the ordinal, so constants can be reordered
     * without changing lookups.
     */
    private final int id;
    private final String nombre;

    ReporteContable(int id, String nombre) {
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
     * The switch lists identifiers case by case and is independent of the constant declarations. A
     * new constant is not found by fromInt until a case for its identifier is added. For example,
     * 24 gives BALANZA_COMPROBACION, while 31 has no case and gives null.
     */
    public static ReporteContable fromInt(int estatus) {
        return switch (estatus) {
            case 25 -> ReporteContable.REPORTE_AUXILIAR;
            case 26 -> ReporteContable.BALANCE_GENERAL;
            case 27 -> ReporteContable.ESTADO_RESULTADOS;
            case 24 -> ReporteContable.BALANZA_COMPROBACION;
            case 28 -> ReporteContable.LISTADO_POLIZAS_DETALLADO;
            case 32 -> ReporteContable.LISTADO_POLIZAS;
            case 33 -> ReporteContable.CUENTAS_CONTABLES;
            case 34 -> ReporteContable.BALANCE_GENERAL_ACUMULATIVO;
            case 35 -> ReporteContable.ESTADO_RESULTADOS_ACUMULATIVO;
            case 36 -> ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO;
            case 40 -> ReporteContable.CATALOGO_CUENTAS_XML;
            case 41 -> ReporteContable.BALANZA_COMPROBACION_XML;
            case 42 -> ReporteContable.LISTADO_POLIZAS_XML;
            case 43 -> ReporteContable.REPORTE_DIOT;
            case 44 -> ReporteContable.REPORTE_AUXILIAR_CUENTAS_XML;
            case 45 -> ReporteContable.REPORTE_AUXILIAR_FOLIOS_XML;
            case 46 -> ReporteContable.REPORTE_FLUJOS_EFECTIVO;
            case 73 -> ReporteContable.ESTADO_RESULTADOS_UN;
            default -> null;
        };
    }

}
