package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Header of a logistics-cost document, linked to one goods receipt through idReciboMercancias.
 * That id is a primitive int, so an unset receipt reads as 0 rather than null.
 */
public class GastosLogisticosTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String comentarios;
    private LocalDateTime fecha;
    /**
     * Null until set. No default list is created, so callers must check before iterating or
     * adding.
     */
    private List<GastosLogisticosGastoTO> gastos;
    private int idEstatus;
    /**
     * Null until the document has an id. idEstatus, being an int, can never be null and defaults
     * to 0.
     */
    private Integer idGastosLogisticos;
    private Integer idProveedor;
    private int idReciboMercancias;
    private String proveedor;
    private String referencia;

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public List<GastosLogisticosGastoTO> getGastos() {
        return gastos;
    }

    public void setGastos(List<GastosLogisticosGastoTO> gastos) {
        this.gastos = gastos;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public Integer getIdGastosLogisticos() {
        return idGastosLogisticos;
    }

    public void setIdGastosLogisticos(Integer idGastosLogisticos) {
        this.idGastosLogisticos = idGastosLogisticos;
    }

    public Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    public int getIdReciboMercancias() {
        return idReciboMercancias;
    }

    public void setIdReciboMercancias(int idReciboMercancias) {
        this.idReciboMercancias = idReciboMercancias;
    }

    public String getProveedor() {
        return proveedor;
    }

    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
