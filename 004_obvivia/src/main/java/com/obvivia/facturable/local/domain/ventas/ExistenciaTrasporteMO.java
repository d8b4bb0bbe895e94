package com.obvivia.facturable.local.domain.ventas;

import java.math.BigDecimal;

/**
 * One row of the transport stock report: the transport's name, the product's code and name, and
 * the quantity the transport carries.
 */
public class ExistenciaTrasporteMO {
    private String trasporte;
    private String codigo;
    private String producto;
    /**
     * BigDecimal keeps fractional quantities exact; the value is null until set, so callers that
     * format it must allow for null.
     */
    private BigDecimal stock;

    public String getTrasporte() {
        return trasporte;
    }

    public void setTrasporte(String trasporte) {
        this.trasporte = trasporte;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
