/*
 * Serializable record of one IMSS movement for an asegurado. It holds a folio, integer
 * tipoMovimiento and estatus codes, four Date stamps, a loteEnvio label, a comment, the user and a
 * rutaComprobante string. There is no constructor, no default and no toString, so all thirteen
 * fields start null and printing shows only the class name and hash.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.util.Date;

public class MovimientoIMSSTO implements Serializable {

    /**
     * Explicit serial id. Changing it makes instances serialized earlier fail to deserialize;
     * adding or removing fields alone does not.
     */
    private static final long serialVersionUID = -3730932344693525243L;

    private Integer idMovimiento;
    private Integer idAsegurado;
    private String folio;
    /**
     * Boxed integer code; this class does not limit it to any set of values, and estatus is
     * treated the same way.
     */
    private Integer tipoMovimiento;
    /**
     * All four Date fields are stored by reference, so mutating a Date after setting it changes
     * this record. Nothing here enforces an order among registro, solicitud, procesado and
     * confirmacion.
     */
    private Date registro;
    private Date solicitud;
    private Date procesado;
    private Date confirmacion;
    private Integer estatus;
    private String loteEnvio;
    private String comentario;
    private String usuario;
    private String rutaComprobante;

    public Integer getIdMovimiento() {
        return idMovimiento;
    }

    public void setIdMovimiento(Integer idMovimiento) {
        this.idMovimiento = idMovimiento;
    }

    public Integer getIdAsegurado() {
        return idAsegurado;
    }

    public void setIdAsegurado(Integer idAsegurado) {
        this.idAsegurado = idAsegurado;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public Integer getTipoMovimiento() {
        return tipoMovimiento;
    }

    public void setTipoMovimiento(Integer tipoMovimiento) {
        this.tipoMovimiento = tipoMovimiento;
    }

    public Date getRegistro() {
        return registro;
    }

    public void setRegistro(Date registro) {
        this.registro = registro;
    }

    public Date getSolicitud() {
        return solicitud;
    }

    public void setSolicitud(Date solicitud) {
        this.solicitud = solicitud;
    }

    public Date getProcesado() {
        return procesado;
    }

    public void setProcesado(Date procesado) {
        this.procesado = procesado;
    }

    public Date getConfirmacion() {
        return confirmacion;
    }

    public void setConfirmacion(Date confirmacion) {
        this.confirmacion = confirmacion;
    }

    public Integer getEstatus() {
        return estatus;
    }

    public void setEstatus(Integer estatus) {
        this.estatus = estatus;
    }

    public String getLoteEnvio() {
        return loteEnvio;
    }

    public void setLoteEnvio(String loteEnvio) {
        this.loteEnvio = loteEnvio;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getRutaComprobante() {
        return rutaComprobante;
    }

    public void setRutaComprobante(String rutaComprobante) {
        this.rutaComprobante = rutaComprobante;
    }
}
