/*
 * Turns a tax receipt and its optional SAT certificate into display-ready text fields for an
 * import or validation view. The constructor works in a fixed order. It first stamps the current
 * date, then copies parties, date and total from the receipt. The presence of a fiscal stamp and
 * of an original folio decide the folio text and one of four scheme codes. A certificate, when
 * given, sets its date range and a validity label based on the emission moment. moneda,
 * tipoCambio, validaciones and conceptos are left null by the constructor and are only set through
 * their setters.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.dtos.CertificadoSATDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.EstatusRegistro;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.ZoneOffset;
import java.util.ArrayList;

public class CfdImportacionVO implements Serializable {

	private static final long serialVersionUID = -7195189770841508554L;

	private String rfcEmisor;
	private String emisor;
	private String rfcReceptor;
	private String receptor;
	private String folio;
	private String moneda;
	private BigDecimal tipoCambio;
	private String tipoComprobante;
	private String fechaExpedicion;
	private String fechaCertificacion;
	private BigDecimal total;
	private Integer esquema;
	private String fechaInicialCertificado;
	private String fechaFinalCertificado;
	private String estadoCertificado;
	private String numeroCertificado;
	private String fecha;
	private String version;
	/**
	 * Filled only through setValidaciones; the constructor never touches it.
	 */
	private ArrayList<DetalleValidacionXMLVO> validaciones;
	/**
	 * Filled only through setConceptos; stays null after construction.
	 */
	private ArrayList<Tupla> conceptos;
	
	public CfdImportacionVO () {
	}
	
	public CfdImportacionVO(CfdTO cfd, CertificadoSATDTO cert, EstatusRegistro estatus, EstatusSAT estatusSAT) {
		// Set before the null check, so even a VO built from a null receipt carries the current
		// date formatted with DB_FORMAT.
		this.setFecha(DateUtils.DB_FORMAT.format(DateUtils.getFechaActual()));

		// With a null receipt, every field except fecha stays null.
		if (cfd != null) {
			this.setEmisor(cfd.getrazonSocialEmisor());
			this.setReceptor(cfd.getrazonSocialReceptor());
			this.setRfcEmisor(cfd.getRfcEmisor());
			this.setRfcReceptor(cfd.getRfcReceptor());
			// cfd.getFecha() must be non-null here; the same value is reused below for the
			// certificate check.
			this.setFechaExpedicion(cfd.getFecha().format(DateUtils.READABLE_FORMATTER));

			this.setTotal(cfd.getTotal());
			// This value is a placeholder only: both branches of the stamp check below overwrite
			// esquema with one of the four TiposComprobante codes.
			this.setEsquema(cfd.getIdTipoComprobante());
			this.setTipoComprobante(TipoComprobante.toString(cfd.getIdTipoComprobante()));

			// Without a fiscal stamp, the folio is the series and number joined with no separator,
			// so series "A" and folio "123" give "A123". The scheme is CFD, or PARCIALIDAD_CFD
			// when an original folio is present.
			if (cfd.getTimbreFiscal() == null) {
				this.setFolio(cfd.getSerie() + cfd.getFolio());
				if (cfd.getFolioOriginal() == null) {
					this.setEsquema(TiposComprobante.CFD.getTipo());
				} else {
					this.setEsquema(TiposComprobante.PARCIALIDAD_CFD.getTipo());
				}
			} else {
				// With a stamp, the stamp's UUID replaces the series-and-folio text as the folio.
				// The scheme becomes CFDI, or PARCIALIDAD_CFDI when an original folio is present.
				this.setFechaCertificacion(cfd.getTimbreFiscal().getFechaTimbrado());
				this.setFolio(cfd.getTimbreFiscal().getUuid());
				if (cfd.getFolioOriginal() == null) {
					this.setEsquema(TiposComprobante.CFDI.getTipo());
				} else {
					this.setEsquema(TiposComprobante.PARCIALIDAD_CFDI.getTipo());
				}
			}



			this.setVersion(cfd.getversion());
			this.setNumeroCertificado(cfd.getnoCertificado());

			// Certificate fields are only filled when a certificate is given. Its initial and
			// final dates must then be non-null, since both are formatted and read with getTime.
			if (cert != null) {
				this.setFechaInicialCertificado(DateUtils.formatFecha(cert.getFechaInicial()));
				this.setFechaFinalCertificado(DateUtils.formatFecha(cert.getFechaFinal()));


				long start = cert.getFechaInicial().getTime();
				long end = cert.getFechaFinal().getTime();

				// En milisegundos, igual que las fechas del certificado
				long now = cfd.getFecha().toEpochSecond(ZoneOffset.UTC) * 1000L;

				// Both bounds are inclusive and the emission time is read as UTC. For example,
				// with start 1000 and end 5000 (in milliseconds), an emission at exactly 5000
				// gives "Vigente" and one at 5001 gives "Vencido".
				if (now >= start && now <= end) {
					this.setEstadoCertificado("Vigente a la fecha de emisión.");
				} else {
					this.setEstadoCertificado("Vencido a la fecha de emisión");
				}

			}

		}



	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public String getEmisor() {
		return emisor;
	}

	public void setEmisor(String emisor) {
		this.emisor = emisor;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}

	public String getReceptor() {
		return receptor;
	}

	public void setReceptor(String receptor) {
		this.receptor = receptor;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getFechaExpedicion() {
		return fechaExpedicion;
	}

	public void setFechaExpedicion(String fechaExpedicion) {
		this.fechaExpedicion = fechaExpedicion;
	}

	public String getFechaCertificacion() {
		return fechaCertificacion;
	}

	public void setFechaCertificacion(String fechaCertificacion) {
		this.fechaCertificacion = fechaCertificacion;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public Integer getEsquema() {
		return esquema;
	}

	public void setEsquema(Integer esquema) {
		this.esquema = esquema;
	}

	public String getFechaInicialCertificado() {
		return fechaInicialCertificado;
	}

	public void setFechaInicialCertificado(String fechaInicialCertificado) {
		this.fechaInicialCertificado = fechaInicialCertificado;
	}

	public String getFechaFinalCertificado() {
		return fechaFinalCertificado;
	}

	public void setFechaFinalCertificado(String fechaFinalCertificado) {
		this.fechaFinalCertificado = fechaFinalCertificado;
	}

	public String getEstadoCertificado() {
		return estadoCertificado;
	}

	public void setEstadoCertificado(String estadoCertificado) {
		this.estadoCertificado = estadoCertificado;
	}

	public String getNumeroCertificado() {
		return numeroCertificado;
	}

	public void setNumeroCertificado(String numeroCertificado) {
		this.numeroCertificado = numeroCertificado;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public String getTipoComprobante() {
		return tipoComprobante;
	}

	public void setTipoComprobante(String tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public ArrayList<DetalleValidacionXMLVO> getValidaciones() {
		return validaciones;
	}

	public void setValidaciones(ArrayList<DetalleValidacionXMLVO> validaciones) {
		this.validaciones = validaciones;
	}

	public ArrayList<Tupla> getConceptos() {
		return conceptos;
	}

	public void setConceptos(ArrayList<Tupla> conceptos) {
		this.conceptos = conceptos;
	}

	/**
	 * Lists every field of the class, including both lists, whose printed form depends on the list
	 * and element toString.
	 */
	@Override
	public String toString() {
		return "CfdImportacionVO [rfcEmisor=" + rfcEmisor + ", emisor=" + emisor + ", rfcReceptor=" + rfcReceptor
				+ ", receptor=" + receptor + ", folio=" + folio + ", moneda=" + moneda + ", tipoCambio=" + tipoCambio
				+ ", tipoComprobante=" + tipoComprobante + ", fechaExpedicion=" + fechaExpedicion
                + ", fechaCertificacion=" + fechaCertificacion + ", total=" + total + ", esquema=" + esquema
				+ ", fechaInicialCertificado=" + fechaInicialCertificado + ", fechaFinalCertificado="
				+ fechaFinalCertificado + ", estadoCertificado=" + estadoCertificado + ", numeroCertificado="
				+ numeroCertificado + ", fecha=" + fecha + ", version=" + version + ", validaciones=" + validaciones
				+ ", conceptos=" + conceptos + "]";
	}

}
