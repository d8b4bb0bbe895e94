/*
 * Names the two ways a return can be handled.
 */
package com.obvivia.facturable.fservices.domain.ventas;

public enum TipoDevolucion {
    CANCELAR, NOTA_CREDITO;
}
