/*
 * Serializable wrapper that joins a ProductoProveedorTO with a list of ProveedorEquivalencia. Each
 * entry links a ProductoBase to an alternate code, a quantity, a price and a unit. Both fields
 * start null and are set only through the setters.
 */
package com.obvivia.facturable.fservices.domain.compras;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;

import java.io.Serializable;
import java.util.List;

public class ProductoProveedor implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written by one build readable by another while the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private ProductoProveedorTO to;
    private List<ProveedorEquivalencia> equivalencias;


    public ProductoProveedorTO getTo() {
        return to;
    }

    public void setTo(ProductoProveedorTO to) {
        this.to = to;
    }

    public List<ProveedorEquivalencia> getEquivalencias() {
        return equivalencias;
    }

    public void setEquivalencias(List<ProveedorEquivalencia> equivalencias) {
        this.equivalencias = equivalencias;
    }

    @Override
    public String toString() {
        return "ProductoProveedor{" +
                "to=" + to +
                ", equivalencias='" + equivalencias + '\'' +
                '}';
    }
}
