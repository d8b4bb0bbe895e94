/*
 * Links a related product to a parent product id, with a numeric factor and an active flag. It
 * only stores values and leaves the factor's meaning to its callers.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductoRelacionadoVO implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so an unset parent id reads as 0 rather than null.
     */
    private int idProductoPadre;
    private BigDecimal factor;
    private ProductoTO producto;
    private boolean activo;

    public ProductoRelacionadoVO() {
    }
    
    public void setIdProductoPadre(int idPP){
        idProductoPadre=idPP;
    }

    public int getIdProductoPadre() {
        return idProductoPadre;
    }

    public BigDecimal getFactor() {
        return factor;
    }

    public void setFactor(BigDecimal factor) {
        this.factor = factor;
    }

    public ProductoTO getProducto() {
        return producto;
    }

    public void setProducto(ProductoTO producto) {
        this.producto = producto;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    /**
     * Prints idProductoPadre, factor and producto only; activo is not included.
     */
    @Override
    public String toString() {
        return "ProductoRelacionadoVO{" +
                "idProductoPadre=" + idProductoPadre +
                ", factor=" + factor +
                ", producto=" + producto +
                '}';
    }
}
