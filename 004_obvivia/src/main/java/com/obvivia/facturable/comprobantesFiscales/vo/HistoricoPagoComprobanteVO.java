/*
 * Carries one payment entry for a document as a serializable record, combining the payment's own
 * data (dates, amount, currency, notes) with links to the partial payment, account movement,
 * multiple payment, stamped CFD and documents involved. Every member is a plain field with a
 * getter and setter; nothing keeps related fields in step or validates them, so callers fill each
 * one themselves.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class HistoricoPagoComprobanteVO implements Serializable {

    /**
     * Fixed stream version id; keep it across compatible field changes so serialized instances
     * still load.
     */
    private static final long serialVersionUID = 4928358549004413736L;
    private Integer idPago;
    /**
     * fecha and fechaDocumento hold already formatted strings; no parsing or format check happens
     * here, so their layout is whatever the caller supplied.
     */
    private String fecha;
    private String fechaDocumento;
    private String observaciones;
    /**
     * importe carries no currency of its own; read it together with idMoneda or moneda.
     */
    private BigDecimal importe;
    /**
     * idMoneda and moneda are independent fields; setting one does not update the other, so set
     * both when the currency changes.
     */
    private Integer idMoneda;
    private String moneda;
    private Integer idParcialidad;
    private Integer idMovimientoCuenta;
    private Integer idPagoMultiple;
	/**
	 * factoraje and eliminado are primitive, so they read false until set and have no null state,
	 * unlike the Integer ids.
	 */
	private boolean factoraje;
	private Integer idEstatusDocumentoPago; // El estatus en que fue registrado el pago
	private Integer idCfdPago; // El CFD timbrado del comprobante de pago
    private Integer idDocumentoPago; // Documento generado para el pago, por ejemplo una requisicion.
    /**
     * Stored apart from idCfdPago; nothing here ties this UUID to that id, so both must be filled
     * together.
     */
    private String uuidCfdPago;
    private String fileName; // Nombre del archivo de comprobante de pago (evidencia de pago)
    private Integer idDocumentoOriginal; // Cuando no se genera un documento nuevo se utiliza el id del documento original que se pago
    private Integer idCfdOriginal; // id del CFD del documento original que se pago
    private boolean eliminado;

    /**
     * Leaves object fields null and both booleans false.
     */
    public HistoricoPagoComprobanteVO() {
        super();
    }

    public Integer getIdPago() {
        return idPago;
    }

    public void setIdPago(Integer idPago) {
        this.idPago = idPago;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    public Integer getIdMoneda() {
        return idMoneda;
    }

    public void setIdMoneda(Integer idMoneda) {
        this.idMoneda = idMoneda;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public Integer getIdParcialidad() {
        return idParcialidad;
    }

    public void setIdParcialidad(Integer idParcialidad) {
        this.idParcialidad = idParcialidad;
    }

    public Integer getIdMovimientoCuenta() {
        return idMovimientoCuenta;
    }

    public void setIdMovimientoCuenta(Integer idMovimientoCuenta) {
        this.idMovimientoCuenta = idMovimientoCuenta;
    }

    public Integer getIdPagoMultiple() {
        return idPagoMultiple;
    }

    public void setIdPagoMultiple(Integer idPagoMultiple) {
        this.idPagoMultiple = idPagoMultiple;
    }

    public boolean isFactoraje() {
        return factoraje;
    }

    public void setFactoraje(boolean factoraje) {
        this.factoraje = factoraje;
    }

    public Integer getIdEstatusDocumentoPago() {
        return idEstatusDocumentoPago;
    }

    public void setIdEstatusDocumentoPago(Integer idEstatusDocumentoPago) {
        this.idEstatusDocumentoPago = idEstatusDocumentoPago;
    }

    public Integer getIdCfdPago() {
        return idCfdPago;
    }

    public void setIdCfdPago(Integer idCfdPago) {
        this.idCfdPago = idCfdPago;
    }

    public Integer getIdDocumentoPago() {
        return idDocumentoPago;
    }

    public void setIdDocumentoPago(Integer idDocumentoPago) {
        this.idDocumentoPago = idDocumentoPago;
    }

    public String getUuidCfdPago() {
        return uuidCfdPago;
    }

    public void setUuidCfdPago(String uuidCfdPago) {
        this.uuidCfdPago = uuidCfdPago;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFechaDocumento() {
        return fechaDocumento;
    }

    public void setFechaDocumento(String fechaDocumento) {
        this.fechaDocumento = fechaDocumento;
    }

    public Integer getIdDocumentoOriginal() {
        return idDocumentoOriginal;
    }

    public void setIdDocumentoOriginal(Integer idDocumentoOriginal) {
        this.idDocumentoOriginal = idDocumentoOriginal;
    }

    public Integer getIdCfdOriginal() {
        return idCfdOriginal;
    }

    public void setIdCfdOriginal(Integer idCfdOriginal) {
        this.idCfdOriginal = idCfdOriginal;
    }

    public boolean isEliminado() {
        return eliminado;
    }

    public void setEliminado(boolean eliminado) {
        this.eliminado = eliminado;
    }

    @Override
    public String toString() {
        // Prints fifteen fields; factoraje, idDocumentoOriginal, idCfdOriginal and eliminado are
        // left out, so two entries differing only in those print identically.
        return "HistoricoPagoComprobanteVO [idPago=" + idPago + ", fecha=" + fecha + ", fechaDocumento=" + fechaDocumento + ", observaciones=" + observaciones + ", importe=" + importe + ", idMoneda=" + idMoneda
                + ", moneda=" + moneda + ", idParcialidad=" + idParcialidad + ", idMovimientoCuenta=" + idMovimientoCuenta + ", idPagoMultiple=" + idPagoMultiple + ", idEstatusDocumentoPago=" + idEstatusDocumentoPago
                + ", idCfdPago=" + idCfdPago + ", idDocumentoPago=" + idDocumentoPago + ", uuidCfdPago=" + uuidCfdPago + ", fileName=" + fileName + "]";
    }
}
