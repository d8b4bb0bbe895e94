package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class FiltroEntradaMercanciasVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The getter returns the stored list itself, not a copy, so changes made through it alter this
     * filter. estatus is null until set.
     */
    private List<Integer> estatus;
    private LocalDateTime fechaFinal;
    private LocalDateTime fechaInicial;
    /**
     * folio, idAlmacen, idProducto and idTipoEntrada are Integer, so null marks an unset filter.
     * motivo and referencia are likewise null until set.
     */
    private Integer folio;
    private Integer idAlmacen;
    private Integer idProducto;
    private Integer idTipoEntrada;
    private String motivo;
    private String referencia;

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

    public Integer getFolio() {
        return folio;
    }

    public void setFolio(Integer folio) {
        this.folio = folio;
    }

    public Integer getIdAlmacen() {
        return idAlmacen;
    }

    public void setIdAlmacen(Integer idAlmacen) {
        this.idAlmacen = idAlmacen;
    }

    public Integer getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(Integer idProducto) {
        this.idProducto = idProducto;
    }

    public Integer getIdTipoEntrada() {
        return idTipoEntrada;
    }

    public void setIdTipoEntrada(Integer idTipoEntrada) {
        this.idTipoEntrada = idTipoEntrada;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
