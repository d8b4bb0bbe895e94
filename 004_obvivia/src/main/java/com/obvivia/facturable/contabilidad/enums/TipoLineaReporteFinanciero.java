package com.obvivia.facturable.contabilidad.enums;

/**
 * Underline drawn below a subtotal of a financial report (tipoLineaSubTotal).
 */
public enum TipoLineaReporteFinanciero {
    /**
     * Ids equal the ordinals 0-2; reordering the constants would make ordinal() and getId()
     * differ.
     */
    SIN_LINEA(0),
    LINEA_SIMPLE(1),
    LINEA_DOBLE(2);

    private final int id;

    TipoLineaReporteFinanciero(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
