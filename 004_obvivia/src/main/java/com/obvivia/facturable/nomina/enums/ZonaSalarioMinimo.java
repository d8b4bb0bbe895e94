/*
 * Holds the minimum wage for zones A and B as decimal strings.
 */
package com.obvivia.facturable.nomina.enums;

import java.math.BigDecimal;

public enum ZonaSalarioMinimo {

    A("A", "67.29"),
    B("B", "63.77");

    private final String zona;
    private final String salarioMinimo;

    private ZonaSalarioMinimo(final String zona, final String salarioMinimo) {
        this.zona = zona;
        this.salarioMinimo = salarioMinimo;
    }

    public String getZona() {
        return zona;
    }

    /**
     * Builds a new BigDecimal from the string on each call, so 67.29 keeps exactly two decimals.
     */
    public BigDecimal getSalarioMinimo() {
        return new BigDecimal(salarioMinimo);
    }
}
