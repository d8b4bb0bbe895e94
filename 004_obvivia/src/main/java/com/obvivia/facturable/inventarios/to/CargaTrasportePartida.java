package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of a carga, tied to it by cargaId. The ids are primitive and read 0 when unset, and
 * cantidad is null until set.
 */
public class CargaTrasportePartida implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal cantidad;
    private int cargaId;
    private int id;
    private int productoId;

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public int getCargaId() {
        return cargaId;
    }

    public void setCargaId(int cargaId) {
        this.cargaId = cargaId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }
}
