/*
 * Pairs a producto_id with its existencia as a BigDecimal; the no-arg constructor leaves
 * existencia null.
 */
package com.obvivia.facturable.movil.models;

import java.math.BigDecimal;

public class Existencia {
    public int producto_id;
    public BigDecimal existencia;

    public Existencia() {
    }

    public Existencia(int producto_id, BigDecimal existencia) {
        this.producto_id = producto_id;
        this.existencia = existencia;
    }
}
