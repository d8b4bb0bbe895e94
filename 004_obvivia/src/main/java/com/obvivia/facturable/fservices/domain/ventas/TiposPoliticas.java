/*
 * Names the three kinds of sales policy.
 */
package com.obvivia.facturable.fservices.domain.ventas;

public enum TiposPoliticas {
    PRECIOS, DESCUENTOS, COMISIONES

}
