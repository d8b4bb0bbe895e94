/*
 * Holds the header data of one fiscal-document detail record: the emitter and receiver names,
 * receiver RFC, version, total, UUID, currency, issue and stamping dates, certificate number and
 * validity window, document type and concepts. It is filled either field by field through setters
 * or in one step from a DetalleRegistroVO, whose values are copied reference by reference. Nothing
 * is validated or derived, so every getter returns exactly what was last set, or null.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.vo.DetalleRegistroVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class DetalleRegistroTO {
	/**
	 * The VO constructor does not copy this identifier. It stays null until setIdDetalleRegistro
	 * is called, so a caller that needs it must set it after construction.
	 */
	private Integer idDetalleRegistro;
	private String rfcReceptor;
	private String razonSocialEmisor;
	private String razonSocialReceptor;
	private String version;
	/**
	 * There is no default here, unlike the zero-initialised amounts of the historical report
	 * object. A record built with the no-arg constructor returns null from getTotal, not zero.
	 */
	private BigDecimal total;
	private String uuid;
	private LocalDateTime fechaExpedicionComprobante;
	private String moneda;
	private LocalDateTime fechaTimbrado;
	private String noCertificado;
	private LocalDateTime fechaInicioVigenciaCertificado;
	private LocalDateTime fechaFinVigenciaCertificado;
	private Integer idTipoComprobante;
	/**
	 * Concepts are kept as one String rather than a list of line items. toString does not include
	 * this field, so logs of this object never show the concepts.
	 */
	private String conceptos;
	
	/**
	 * Leaves every field null. Setters or a framework that binds by property name must fill it.
	 */
	public DetalleRegistroTO() {}
	
	/**
	 * Passing a null VO throws NullPointerException on the first getter call. The BigDecimal,
	 * LocalDateTime and String values are shared with the VO, which is harmless because those
	 * types are immutable.
	 */
	public DetalleRegistroTO(DetalleRegistroVO detalleRegistroVO) {
		this.razonSocialEmisor = detalleRegistroVO.getRazonSocialEmisor();
		this.rfcReceptor = detalleRegistroVO.getRfcReceptor();
		this.razonSocialReceptor = detalleRegistroVO.getRazonSocialReceptor();
		this.version = detalleRegistroVO.getVersion();
		this.total = detalleRegistroVO.getTotal();
		this.uuid = detalleRegistroVO.getUuid();
		this.fechaExpedicionComprobante = detalleRegistroVO.getFechaExpedicionComprobante();
		this.moneda = detalleRegistroVO.getMoneda();
		this.fechaTimbrado = detalleRegistroVO.getFechaTimbrado();
		this.noCertificado = detalleRegistroVO.getNoCertificado();
		this.fechaInicioVigenciaCertificado = detalleRegistroVO.getFechaInicioVigenciaCertificado();
		this.fechaFinVigenciaCertificado = detalleRegistroVO.getFechaFinVigenciaCertificado();
		this.idTipoComprobante = detalleRegistroVO.getIdTipoComprobante();
		this.conceptos = detalleRegistroVO.getConceptos();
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
	public String getConceptos() {
		return conceptos;
	}
	public void setConceptos(String conceptos) {
		this.conceptos = conceptos;
	}
	
	@Override
	public String toString() {
		// Lists every field except conceptos. Null fields print as the text "null" through string
		// concatenation.
		return "DetalleRegistroTO [idDetalleRegistro=" + idDetalleRegistro + ", rfcReceptor=" + rfcReceptor
				+ ", razonSocialEmisor=" + razonSocialEmisor + ", razonSocialReceptor=" + razonSocialReceptor
				+ ", version=" + version + ", total=" + total + ", uuid=" + uuid + ", fechaExpedicionComprobante="
				+ fechaExpedicionComprobante + ", moneda=" + moneda + ", fechaTimbrado=" + fechaTimbrado
				+ ", noCertificado=" + noCertificado + ", fechaInicioVigenciaCertificado=" + fechaInicioVigenciaCertificado
				+ ", fechaFinVigenciaCertificado=" + fechaFinVigenciaCertificado + ", idTipoComprobante="
				+ idTipoComprobante + "]";
	}
}
