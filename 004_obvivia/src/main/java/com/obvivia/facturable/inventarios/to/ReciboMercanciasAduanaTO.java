package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Customs record attached to a goods-receipt line through idPartida. That id is an Integer and may
 * be null, whereas the product variant uses an int product id. activo starts false.
 */
public class ReciboMercanciasAduanaTO extends AduanaConceptoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean activo;
    private String aduana;
    private LocalDate fecha;
    private int id;
    private Integer idPartida;
    private String numero;

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public String getAduana() {
        return aduana;
    }

    public void setAduana(String aduana) {
        this.aduana = aduana;
    }

    public LocalDate getFecha() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha = fecha;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getIdPartida() {
        return idPartida;
    }

    public void setIdPartida(Integer idPartida) {
        this.idPartida = idPartida;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }
}
