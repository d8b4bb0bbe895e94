/*
 * Pairs a quantity with a ProductoInventarioVO. Both start null and are stored through the setters
 * without checks.
 */
package com.obvivia.facturable.inventarios.vo;

import java.math.BigDecimal;

public class CargaTrasportePartidaVO {
    private BigDecimal cantidad;
    private ProductoInventarioVO producto;

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public ProductoInventarioVO getProducto() {
        return producto;
    }

    public void setProducto(ProductoInventarioVO producto) {
        this.producto = producto;
    }
}
