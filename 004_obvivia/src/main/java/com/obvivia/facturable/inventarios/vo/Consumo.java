/*
 * Holds average, maximum and minimum figures for one product in one warehouse. The two ids are
 * final and fixed by the constructor. The three figures start at BigDecimal.ZERO and can be
 * replaced through setters, which also accept null.
 */
package com.obvivia.facturable.inventarios.vo;

import java.math.BigDecimal;

public class Consumo {
    private final int productoId;
    private final int almancenId;
    private BigDecimal promedio;
    private BigDecimal maximo;
    private BigDecimal minimo;

    /**
     * Because the figures start at zero, a Consumo that is never updated reports zeros instead of
     * nulls.
     */
    public Consumo(int productoId, int almancenId) {
        this.productoId = productoId;
        this.almancenId = almancenId;
        this.promedio = BigDecimal.ZERO;
        this.maximo = BigDecimal.ZERO;
        this.minimo = BigDecimal.ZERO;
    }

    public int getProductoId() {
        return productoId;
    }

    public int getAlmancenId() {
        return almancenId;
    }

    public BigDecimal getPromedio() {
        return promedio;
    }

    public void setPromedio(BigDecimal promedio) {
        this.promedio = promedio;
    }

    public BigDecimal getMaximo() {
        return maximo;
    }

    public void setMaximo(BigDecimal maximo) {
        this.maximo = maximo;
    }

    public BigDecimal getMinimo() {
        return minimo;
    }

    public void setMinimo(BigDecimal minimo) {
        this.minimo = minimo;
    }
}
