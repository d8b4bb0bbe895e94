package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Assigns a quantity of a requisition line to a purchase order and a supplier. cantidad and
 * cantidadOrden are separate amounts, and neither is derived from the other here.
 */
public class RequisicionAsignacionTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal cantidad;
    private BigDecimal cantidadOrden;
    /**
     * idOrdenCompra and idProveedor are primitives, so an assignment with no order or supplier
     * reads 0. The requisition, line and unit ids are Integer and start null.
     */
    private int idOrdenCompra;
    private Integer idPartida;
    private int idProducto;
    private int idProveedor;
    private Integer idRequisicion;
    private Integer idRequisicionPartida;
    private Integer idUnidadMedida;

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getCantidadOrden() {
        return cantidadOrden;
    }

    public void setCantidadOrden(BigDecimal cantidadOrden) {
        this.cantidadOrden = cantidadOrden;
    }

    public int getIdOrdenCompra() {
        return idOrdenCompra;
    }

    public void setIdOrdenCompra(int idOrdenCompra) {
        this.idOrdenCompra = idOrdenCompra;
    }

    public Integer getIdPartida() {
        return idPartida;
    }

    public void setIdPartida(Integer idPartida) {
        this.idPartida = idPartida;
    }

    public int getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(int idProducto) {
        this.idProducto = idProducto;
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public Integer getIdRequisicion() {
        return idRequisicion;
    }

    public void setIdRequisicion(Integer idRequisicion) {
        this.idRequisicion = idRequisicion;
    }

    public Integer getIdRequisicionPartida() {
        return idRequisicionPartida;
    }

    public void setIdRequisicionPartida(Integer idRequisicionPartida) {
        this.idRequisicionPartida = idRequisicionPartida;
    }

    public Integer getIdUnidadMedida() {
        return idUnidadMedida;
    }

    public void setIdUnidadMedida(Integer idUnidadMedida) {
        this.idUnidadMedida = idUnidadMedida;
    }
}
