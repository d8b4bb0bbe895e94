/*
 * Carries the details of one registered fiscal voucher. These cover the receiver RFC, the issuer
 * and receiver business names, the version, total, UUID and currency, the issue and stamping
 * timestamps, the certificate number with its validity window, the voucher type and the concepts.
 * It is filled field by field through setters, or in one step from a DetalleRegistroTO, which is
 * the only path that derives the readable type name. Values are copied as references, but String,
 * BigDecimal and LocalDateTime are immutable, so neither object can change the other through them.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class DetalleRegistroVO {

	private Integer idDetalleRegistro;
	private String rfcReceptor;
	private String razonSocialEmisor;
	private String razonSocialReceptor;
	private String version;
	/**
	 * As a BigDecimal, the amount keeps the scale it arrives with.
	 */
	private BigDecimal total;
	private String uuid;
	/**
	 * Issue time of the voucher. Like fechaTimbrado and the certificate dates, it is a
	 * LocalDateTime and carries no time zone.
	 */
	private LocalDateTime fechaExpedicionComprobante;
	private String moneda;
	private LocalDateTime fechaTimbrado;
	private String noCertificado;
	private LocalDateTime fechaInicioVigenciaCertificado;
	private LocalDateTime fechaFinVigenciaCertificado;
	/**
	 * This is the numeric voucher type; nombreTipoComprobante holds its readable name.
	 */
	private Integer idTipoComprobante;
	private String nombreTipoComprobante;
	private String conceptos;

	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public DetalleRegistroVO() {
			}
	
	/**
	 * Copies each field from the transfer object in turn. A null entity throws
	 * NullPointerException on the first getter call.
	 */
	public DetalleRegistroVO(DetalleRegistroTO entity){

		this.idDetalleRegistro = entity.getIdDetalleRegistro();
		this.rfcReceptor = entity.getRfcReceptor();
		this.razonSocialEmisor = entity.getRazonSocialEmisor();
		this.razonSocialReceptor = entity.getRazonSocialReceptor();
		this.version = entity.getVersion();
		this.total = entity.getTotal();
		this.uuid = entity.getUuid();
		this.fechaExpedicionComprobante = entity.getFechaExpedicionComprobante();
		this.moneda = entity.getMoneda();
		this.fechaTimbrado = entity.getFechaTimbrado();
		this.noCertificado = entity.getNoCertificado();
		this.fechaInicioVigenciaCertificado = entity.getFechaInicioVigenciaCertificado();
		this.fechaFinVigenciaCertificado = entity.getFechaFinVigenciaCertificado();
		this.idTipoComprobante = entity.getIdTipoComprobante();
		// The name is computed once, from the id, at construction. A later call to
		// setIdTipoComprobante does not update it, so set both together to keep them in step.
		this.nombreTipoComprobante = TipoComprobante.toString(entity.getIdTipoComprobante());
		this.conceptos = entity.getConceptos();

	}

	public Integer getIdDetalleRegistro() {
		return idDetalleRegistro;
	}

	public void setIdDetalleRegistro(Integer idDetalleRegistro) {
		this.idDetalleRegistro = idDetalleRegistro;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}

	public String getRazonSocialEmisor() {
		return razonSocialEmisor;
	}

	public void setRazonSocialEmisor(String razonSocialEmisor) {
		this.razonSocialEmisor = razonSocialEmisor;
	}

	public String getRazonSocialReceptor() {
		return razonSocialReceptor;
	}

	public void setRazonSocialReceptor(String razonSocialReceptor) {
		this.razonSocialReceptor = razonSocialReceptor;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public LocalDateTime getFechaExpedicionComprobante() {
		return fechaExpedicionComprobante;
	}

	public void setFechaExpedicionComprobante(LocalDateTime fechaExpedicionComprobante) {
		this.fechaExpedicionComprobante = fechaExpedicionComprobante;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public LocalDateTime getFechaTimbrado() {
		return fechaTimbrado;
	}

	public void setFechaTimbrado(LocalDateTime fechaTimbrado) {
		this.fechaTimbrado = fechaTimbrado;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public LocalDateTime getFechaInicioVigenciaCertificado() {
		return fechaInicioVigenciaCertificado;
	}

	public void setFechaInicioVigenciaCertificado(LocalDateTime fechaInicioVigenciaCertificado) {
		this.fechaInicioVigenciaCertificado = fechaInicioVigenciaCertificado;
	}

	public LocalDateTime getFechaFinVigenciaCertificado() {
		return fechaFinVigenciaCertificado;
	}

	public void setFechaFinVigenciaCertificado(LocalDateTime fechaFinVigenciaCertificado) {
		this.fechaFinVigenciaCertificado = fechaFinVigenciaCertificado;
	}

	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public String getNombreTipoComprobante() {
		return nombreTipoComprobante;
	}

	/**
	 * Lets callers replace the derived name; nothing checks it against idTipoComprobante.
	 */
	public void setNombreTipoComprobante(String nombreTipoComprobante) {
		this.nombreTipoComprobante = nombreTipoComprobante;
	}

	
	public String getConceptos() {
		return conceptos;
	}

	public void setConceptos(String conceptos) {
		this.conceptos = conceptos;
	}

	/**
	 * The output lists every field except conceptos.
	 */
	@Override
	public String toString() {
		return "DetalleRegistroVO [idDetalleRegistro=" + idDetalleRegistro + ", rfcReceptor=" + rfcReceptor
				+ ", razonSocialEmisor=" + razonSocialEmisor + ", razonSocialReceptor=" + razonSocialReceptor
				+ ", version=" + version + ", total=" + total + ", uuid=" + uuid + ", fechaExpedicionComprobante="
				+ fechaExpedicionComprobante + ", moneda=" + moneda + ", fechaTimbrado=" + fechaTimbrado
				+ ", noCertificado=" + noCertificado + ", fechaInicioVigenciaCertificado="
				+ fechaInicioVigenciaCertificado + ", fechaFinVigenciaCertificado=" + fechaFinVigenciaCertificado
				+ ", idTipoComprobante=" + idTipoComprobante + ", nombreTipoComprobante=" + nombreTipoComprobante
				+ "]";
	}

}
