/*
 * Wraps a ProductoBase with a mutable active flag, so a list can switch products on or off without
 * touching the wrapped object.
 */
package com.obvivia.facturable.local.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;

public class ProductoBaseMO {
    private ProductoBase productoBase;
    private boolean activo;

    public ProductoBaseMO(ProductoBase productoBase) {
        this.productoBase = productoBase;
        // Every wrapper starts active; only setActivo turns it off.
        this. activo = true;
    }

    public ProductoBase getProductoBase() {
        return productoBase;
    }

    public void setProductoBase(ProductoBase productoBase) {
        this.productoBase = productoBase;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean estatus) {
        this.activo = estatus;
    }
}
