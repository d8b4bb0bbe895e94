package com.obvivia.facturable.importacion.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable holder of one tax line's values; setters store what they get, with no checks.
 */
public class CfdImpuestoClienteTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive ids read 0 when never set.
     */
    private int idCfd;
    private int idCfdImpuesto;
    private int idTipoImpuesto;
    /**
     * importe is stored as given; it is not computed from tasa.
     */
    private BigDecimal importe;
    private BigDecimal tasa;
    private String tipoImpuesto;

    public int getIdCfd() {
        return idCfd;
    }

    public void setIdCfd(int idCfd) {
        this.idCfd = idCfd;
    }

    public int getIdCfdImpuesto() {
        return idCfdImpuesto;
    }

    public void setIdCfdImpuesto(int idCfdImpuesto) {
        this.idCfdImpuesto = idCfdImpuesto;
    }

    public int getIdTipoImpuesto() {
        return idTipoImpuesto;
    }

    public void setIdTipoImpuesto(int idTipoImpuesto) {
        this.idTipoImpuesto = idTipoImpuesto;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    public BigDecimal getTasa() {
        return tasa;
    }

    public void setTasa(BigDecimal tasa) {
        this.tasa = tasa;
    }

    public String getTipoImpuesto() {
        return tipoImpuesto;
    }

    public void setTipoImpuesto(String tipoImpuesto) {
        this.tipoImpuesto = tipoImpuesto;
    }
}
