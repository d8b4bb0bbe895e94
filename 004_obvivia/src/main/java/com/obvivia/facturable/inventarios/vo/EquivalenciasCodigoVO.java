/*
 * Adds a product description and product code to the fields inherited from EquivalenciasCodigoTO.
 * It can be built empty or copied from an existing TO.
 */
package com.obvivia.facturable.inventarios.vo;

import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;

import java.io.Serializable;

public class EquivalenciasCodigoVO extends EquivalenciasCodigoTO implements Serializable {

    /**
     * A fixed version id keeps serialized instances compatible as long as it is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String productoDescripcion;
    private String productoCodigo;

    public EquivalenciasCodigoVO() {}

    /**
     * Copies eight inherited fields through the setters. productoDescripcion and productoCodigo
     * stay null and must be set separately, and a null argument throws NullPointerException.
     */
    public EquivalenciasCodigoVO(EquivalenciasCodigoTO to) {
        setIdEquivalencia(to.getIdEquivalencia());
        setIdProveedor(to.getIdProveedor());
        setRazonSocial(to.getRazonSocial());
        setIdProducto(to.getIdProducto());
        setCodigoAlterno(to.getCodigoAlterno());
        setCantidad(to.getCantidad());
        setPrecio(to.getPrecio());
        setIdUnidadMedida(to.getIdUnidadMedida());
    }

    public String getProductoDescripcion() {
        return productoDescripcion;
    }

    public void setProductoDescripcion(String productoDescripcion) {
        this.productoDescripcion = productoDescripcion;
    }

    public String getProductoCodigo() {
        return productoCodigo;
    }

    public void setProductoCodigo(String productoCodigo) {
        this.productoCodigo = productoCodigo;
    }

}
