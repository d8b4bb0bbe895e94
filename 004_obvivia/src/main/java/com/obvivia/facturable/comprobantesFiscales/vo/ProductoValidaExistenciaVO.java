/*
 * Holds a product name with its requested quantity, stock on hand and pending amount for stock
 * checks. Every getter replaces a null field with "" or BigDecimal.ZERO, so callers can compare or
 * subtract the numbers without null checks.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.math.BigDecimal;

/**
 * Clase para verificar sobre la existencia de los productos
 */
public class ProductoValidaExistenciaVO {
    private String producto;
    private java.math.BigDecimal cantidad;
    private java.math.BigDecimal existencia;
    private java.math.BigDecimal pendiente;

    public void ProductoValidaExistenciaVO(){
        this.cantidad=BigDecimal.ZERO;
        this.existencia=BigDecimal.ZERO;
        this.pendiente=BigDecimal.ZERO;
    }

    public String getProducto() {
        // Returns "" for a name that was never set or is null, so string operations on the result
        // never meet null.
        if(this.producto==null)
            return "";
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public java.math.BigDecimal getCantidad() {
        // A null quantity reads as zero: with cantidad unset and existencia 5,
        // getExistencia().subtract(getCantidad()) gives 5.
        if(this.cantidad==null)
            return BigDecimal.ZERO;
        return cantidad;
    }

    public void setCantidad(java.math.BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public java.math.BigDecimal getExistencia() {
        if(this.existencia==null)
            return BigDecimal.ZERO;
        return existencia;
    }

    public void setExistencia(java.math.BigDecimal existencia) {
        this.existencia = existencia;
    }

    public java.math.BigDecimal getPendiente() {
        if(this.pendiente==null)
            return BigDecimal.ZERO;
        return pendiente;
    }

    public void setPendiente(java.math.BigDecimal pendiente) {
        this.pendiente = pendiente;
    }


    
}
