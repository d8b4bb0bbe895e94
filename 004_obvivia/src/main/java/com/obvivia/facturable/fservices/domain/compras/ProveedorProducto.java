/*
 * Serializable wrapper that joins a ProductoProveedorTO with a list of ProductoEquivalencia. It is
 * the counterpart of ProductoProveedor, whose list holds ProveedorEquivalencia instead. Both
 * fields stay null until their setters run.
 */
package com.obvivia.facturable.fservices.domain.compras;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;

import java.io.Serializable;
import java.util.List;

public class ProveedorProducto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private ProductoProveedorTO to;
    private List<ProductoEquivalencia> equivalencias;

    public ProductoProveedorTO getTo() {
        return to;
    }

    public void setTo(ProductoProveedorTO to) {
        this.to = to;
    }

    public List<ProductoEquivalencia> getEquivalencias() {
        return equivalencias;
    }

    public void setEquivalencias(List<ProductoEquivalencia> equivalencias) {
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
