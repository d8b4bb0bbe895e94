package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class FiltroRequisicionVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The getter returns this same list, not a copy, so adding to or clearing it through the
     * getter changes the filter. It is null until set.
     */
    private List<Integer> estatus;
    private LocalDateTime fechaFinal;
    private LocalDateTime fechaInicial;
    private Integer idProducto;

    public List<Integer> getEstatus() {
        return estatus;
    }

    public void setEstatus(List<Integer> estatus) {
        this.estatus = estatus;
    }

    public LocalDateTime getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(LocalDateTime fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public LocalDateTime getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(LocalDateTime fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }
}
