package com.obvivia.facturable.toolkit.auditoria;

/**
 * A row of the audit reports.
 */
public class ResultadoAuditoriaTO {

    /**
     * Holds values ready to display. The date is text here, unlike the LocalDateTime in
     * AuditoriaTO.
     */
    private String usuario;
    /**
     * The action stays a numeric code.
     */
    private Integer accion;
    private String detalle;
    private String fecha;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Integer getAccion() {
        return accion;
    }

    public void setAccion(Integer accion) {
        this.accion = accion;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
