/*
 * Mutable holder linking a ProductoBase to an alternate code, a quantity, a price and a UnidadTO.
 * ProductoProveedor and ProveedorCompleto keep lists of these. It mirrors ProductoEquivalencia
 * field for field, except that it points to a product instead of a ProveedorVO and has no pdefault
 * flag.
 */
package com.obvivia.facturable.fservices.domain.compras;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;

import java.math.BigDecimal;

public class ProveedorEquivalencia {

    private ProductoBase producto;
    private String codigoAlterno;
    private BigDecimal cantidad;
    private BigDecimal precio;
    private UnidadTO unidad;

    /**
     * Concatenation prints a null field as "null" and delegates to each nested object's own
     * toString(). Only codigoAlterno is quoted.
     */
    @Override
    public String toString() {
        return "ProveedorEquivalencia{" +
                "producto=" + producto +
                ", codigoAlterno='" + codigoAlterno + '\'' +
                ", cantidad=" + cantidad +
                ", precio=" + precio +
                ", unidad=" + unidad +
                '}';
    }

    public ProductoBase getProducto () {
        return producto;
    }

    public void setProducto (ProductoBase producto){
        this.producto = producto;
    }

    public String getCodigoAlterno () {
        return codigoAlterno;
    }

    public void setCodigoAlterno (String codigoAlterno){
        this.codigoAlterno = codigoAlterno;
    }

    public BigDecimal getCantidad () {
        return cantidad;
    }

    public void setCantidad (BigDecimal cantidad){
        this.cantidad = cantidad;
    }

    public BigDecimal getPrecio () {
        return precio;
    }

    public void setPrecio (BigDecimal precio){
        this.precio = precio;
    }

    public UnidadTO getUnidad () {
        return unidad;
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad = unidad;
    }
}
