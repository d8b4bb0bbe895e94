package com.obvivia.ws.sat.acuse;

/**
 * Status-query reply with plain strings, as the older client hands it out.
 */
public class Acuse {

    /**
     * Set only through the four-argument constructor. The class has no setters.
     */
    private String codigoEstatus;
    private String esCancelable;
    private String estado;
    private String estatusCancelacion;

    /**
     * Leaves all four fields null.
     */
    public Acuse() {
    }

    public Acuse(String codigoEstatus, String esCancelable, String estado, String estatusCancelacion) {
        this.codigoEstatus = codigoEstatus;
        this.esCancelable = esCancelable;
        this.estado = estado;
        this.estatusCancelacion = estatusCancelacion;
    }

    public String getCodigoEstatus() {
        return codigoEstatus;
    }

    public String getEsCancelable() {
        return esCancelable;
    }

    public String getEstado() {
        return estado;
    }

    public String getEstatusCancelacion() {
        return estatusCancelacion;
    }
}
