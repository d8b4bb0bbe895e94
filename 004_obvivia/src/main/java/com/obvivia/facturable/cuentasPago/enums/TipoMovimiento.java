/*
 * Declares three bare movement kinds with no codes or names attached.
 */
package com.obvivia.facturable.cuentasPago.enums;

public enum TipoMovimiento {
    INGRESO, EGRESO, TRASLADO
}
