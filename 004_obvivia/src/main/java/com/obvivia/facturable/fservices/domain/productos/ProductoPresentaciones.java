/*
 * Holds a list of ProductoTO beside two BigDecimal values, costoPadre and pesoPadre. Those two are
 * fixed once a constructor has run, while the list can be replaced through the setter.
 */
package com.obvivia.facturable.fservices.domain.productos;

import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductoPresentaciones {

    private List<ProductoTO> presentaciones;
    private final BigDecimal costoPadre;
    private final BigDecimal pesoPadre;

    public ProductoPresentaciones(List<ProductoTO> presentaciones, BigDecimal costoPadre, BigDecimal pesoPadre) {
        this.presentaciones = presentaciones;
        this.costoPadre = costoPadre;
        this.pesoPadre = pesoPadre;
    }

    /**
     * Starts with a new empty ArrayList, so callers can add to getPresentaciones() straight away
     * without getting null.
     */
    public ProductoPresentaciones(BigDecimal costoPadre, BigDecimal pesoPadre) {
        this.costoPadre = costoPadre;
        this.pesoPadre = pesoPadre;
        presentaciones = new ArrayList<>();
    }

    public List<ProductoTO> getPresentaciones() {
        return presentaciones;
    }

    public void setPresentaciones(List<ProductoTO> presentaciones) {
        this.presentaciones = presentaciones;
    }

    public BigDecimal getCostoPadre() {
        return costoPadre;
    }

    public BigDecimal getPesoPadre() {
        return pesoPadre;
    }
}
