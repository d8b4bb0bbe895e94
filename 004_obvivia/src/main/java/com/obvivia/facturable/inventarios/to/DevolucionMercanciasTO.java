package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Goods return header with its lines.
 */
public class DevolucionMercanciasTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String comentarios;
    private LocalDateTime fecha;
    /**
     * Null until assigned. Unlike EntradaMercanciasTO, there is no getId mapping null to 0.
     */
    private Integer idDevolucionMercancias;
    private Integer idEstatus;
    /**
     * A primitive int, reading 0 when no supplier is set.
     */
    private int idProveedor;
    /**
     * Null until set and stored by reference, so check for null before iterating and expect the
     * caller's later changes to show here.
     */
    private List<DevolucionMercanciasPartidaTO> partidas;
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

    public Integer getIdDevolucionMercancias() {
        return idDevolucionMercancias;
    }

    public void setIdDevolucionMercancias(Integer idDevolucionMercancias) {
        this.idDevolucionMercancias = idDevolucionMercancias;
    }

    public Integer getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(Integer idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(int idProveedor) {
        this.idProveedor = idProveedor;
    }

    public List<DevolucionMercanciasPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<DevolucionMercanciasPartidaTO> partidas) {
        this.partidas = partidas;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
