/*
 * Mutable holder that ties a ProveedorVO to an alternate code, a quantity, a price and a UnidadTO,
 * plus a pdefault flag. ProveedorProducto keeps a list of these. Every field starts null or false
 * and changes only through its setter.
 */
package com.obvivia.facturable.fservices.domain.compras;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;

import java.math.BigDecimal;

public class ProductoEquivalencia {

    private ProveedorVO proveedor;
    private String codigoAlterno;
    private BigDecimal cantidad;
    private BigDecimal precio;
    private UnidadTO unidad;
    /**
     * Starts false, as any boolean field does, until setPdefault is called.
     */
    private boolean pdefault;

    /**
     * Builds the text by string concatenation, so a null field prints as "null" and each nested
     * object shows its own toString(). codigoAlterno is wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "ProductoEquivalencia{" +
                "proveedor=" + proveedor +
                ", codigoAlterno='" + codigoAlterno + '\'' +
                ", cantidad=" + cantidad +
                ", precio=" + precio +
                ", unidad=" + unidad +
                '}';
    }

    public ProveedorVO getProveedor() {
        return proveedor;
    }

    public void setProveedor(ProveedorVO proveedor) {
        this.proveedor = proveedor;
    }

    public String getCodigoAlterno() {
        return codigoAlterno;
    }

    public void setCodigoAlterno(String codigoAlterno) {
        this.codigoAlterno = codigoAlterno;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public UnidadTO getUnidad() {
        return unidad;
    }

    public void setUnidad(UnidadTO unidad) {
        this.unidad = unidad;
    }

    public boolean isPdefault() {
        return pdefault;
    }

    public void setPdefault(boolean pdefault) {
        this.pdefault = pdefault;
    }
}
