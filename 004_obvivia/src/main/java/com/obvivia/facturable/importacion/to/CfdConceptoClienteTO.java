package com.obvivia.facturable.importacion.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable holder of one line's values; setters store what they get, with no checks.
 */
public class CfdConceptoClienteTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Amounts stay null until set.
     */
    private BigDecimal cantidad;
    private String claveProdServ;
    private String descripcion;
    /**
     * idCfd and idCfdConcepto are primitive, so they read 0 when never set.
     */
    private int idCfd;
    private int idCfdConcepto;
    /**
     * importe is stored as given; it is not computed from cantidad and valorUnitario.
     */
    private BigDecimal importe;
    private String noIdentificacion;
    private String unidad;
    private BigDecimal valorUnitario;

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public String getClaveProdServ() {
        return claveProdServ;
    }

    public void setClaveProdServ(String claveProdServ) {
        this.claveProdServ = claveProdServ;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdCfd() {
        return idCfd;
    }

    public void setIdCfd(int idCfd) {
        this.idCfd = idCfd;
    }

    public int getIdCfdConcepto() {
        return idCfdConcepto;
    }

    public void setIdCfdConcepto(int idCfdConcepto) {
        this.idCfdConcepto = idCfdConcepto;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    public String getNoIdentificacion() {
        return noIdentificacion;
    }

    public void setNoIdentificacion(String noIdentificacion) {
        this.noIdentificacion = noIdentificacion;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }
}
