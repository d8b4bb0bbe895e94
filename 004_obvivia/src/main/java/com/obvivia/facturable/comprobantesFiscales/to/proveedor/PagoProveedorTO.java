/*
 * Holds fourteen fields, each read and written through a plain getter and setter pair with no
 * checks, and prints all of them on one line through toString. Because it implements Serializable,
 * instances can pass through Java serialization, and every field type used here (Integer, String,
 * BigDecimal, LocalDate) is itself serializable. Nothing is set at construction, so each field
 * stays null until its setter runs.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class PagoProveedorTO implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes bytes written by earlier
     * builds fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5611851702087902726L;

    /**
     * Identifiers are boxed Integer rather than int, so null stands for a value that was never
     * set, and callers that unbox them must check for null first.
     */
    private Integer idPago;
    private Integer idCfdProveedor;
    private Integer idMetodoDePago;
    private Integer idCuenta;
    private String referencia;
    private Integer idMoneda;
    /**
     * Kept as BigDecimal so decimal values keep their exact digits and scale; for example 0.1
     * stays 0.1 instead of becoming a binary approximation.
     */
    private BigDecimal importe;
    private String observacion;
    private String usuario;
    /**
     * Holds a date only, with no time of day or zone.
     */
    private LocalDate fecha;
    private Integer idMovimientoCuenta;
    private BigDecimal tipoCambio;
    private Integer idPagosMultiples;
    private Integer idCfdPago;

    public Integer getIdPago() {
        return idPago;
    }

    public void setIdPago(Integer idPago) {
        this.idPago = idPago;
    }

    public Integer getIdCfdProveedor() {
        return idCfdProveedor;
    }

    public void setIdCfdProveedor(Integer idCfdProveedor) {
        this.idCfdProveedor = idCfdProveedor;
    }

    public Integer getIdMetodoDePago() {
        return idMetodoDePago;
    }

    public void setIdMetodoDePago(Integer idMetodoDePago) {
        this.idMetodoDePago = idMetodoDePago;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public LocalDate getFecha() {
        return fecha;
    }

    public void setFecha(LocalDate fecha) {
        this.fecha = fecha;
    }

    public Integer getIdCuenta() {
        return idCuenta;
    }

    public void setIdCuenta(Integer idCuenta) {
        this.idCuenta = idCuenta;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Integer getIdMoneda() {
        return idMoneda;
    }

    public void setIdMoneda(Integer idMoneda) {
        this.idMoneda = idMoneda;
    }

    public Integer getIdMovimientoCuenta() {
        return idMovimientoCuenta;
    }

    public void setIdMovimientoCuenta(Integer idMovimientoCuenta) {
        this.idMovimientoCuenta = idMovimientoCuenta;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio = tipoCambio;
    }

    public Integer getIdPagosMultiples() {
        return idPagosMultiples;
    }

    public void setIdPagosMultiples(Integer idPagosMultiples) {
        this.idPagosMultiples = idPagosMultiples;
    }

    public Integer getIdCfdPago() {
        return idCfdPago;
    }

    public void setIdCfdPago(Integer idCfdPago) {
        this.idCfdPago = idCfdPago;
    }

    @Override
    public String toString() {
        // Prints every field, with null ones shown as the text null; the idCfdPago entry follows
        // its comma with no space, unlike the others.
        return "PagoProveedorTO [idPago=" + idPago + ", idCfdProveedor=" + idCfdProveedor + ", idMetodoDePago="
                + idMetodoDePago + ", idCuenta=" + idCuenta + ", referencia=" + referencia + ", idMoneda=" + idMoneda + ", importe="
                + importe + ", observacion=" + observacion + ", usuario=" + usuario + ", fecha=" + fecha + ", idMovimientoCuenta="
                + idMovimientoCuenta + ", tipoCambio=" + tipoCambio + ", idPagosMultiples=" + idPagosMultiples + ",idCfdPago=" + idCfdPago + "]";
    }

}
