package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.toolkit.to.Foliado;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Requisition header. Its lines and their assignments are held in two separate lists, both null
 * until set.
 */
public class RequisicionTO implements Serializable, Foliado {
    private static final long serialVersionUID = 1L;

    private List<RequisicionAsignacionTO> asignaciones;
    private String comentarios;
    private LocalDateTime fecha;
    private String folio;
    private int idEstatus;
    /**
     * Starts at 0 rather than null, yet the setter still accepts null. getId maps null back to 0,
     * so both states report the same id.
     */
    private Integer idRequisicion = 0;
    private List<RequisicionPartidaTO> partidas;
    private String referencia;

    @Override
    public long getId() {
        return idRequisicion == null ? 0 : idRequisicion;
    }

    public List<RequisicionAsignacionTO> getAsignaciones() {
        return asignaciones;
    }

    public void setAsignaciones(List<RequisicionAsignacionTO> asignaciones) {
        this.asignaciones = asignaciones;
    }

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

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public Integer getIdRequisicion() {
        return idRequisicion;
    }

    public void setIdRequisicion(Integer idRequisicion) {
        this.idRequisicion = idRequisicion;
    }

    public List<RequisicionPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<RequisicionPartidaTO> partidas) {
        this.partidas = partidas;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
