/*
 * Carries a tax-withholding receipt: company, branch and RFC ids, status and completion data, the
 * signing values (seal, certificate, certificate number, original string), issuer and receiver
 * identity, the reporting period, four totals, the withheld-tax list, the stamp data, a dividend
 * complement, an email and a UUID. It can be built empty and filled through setters. It can also
 * be built from a RetencionPagoTO, which copies the matching fields one by one and maps the TO's
 * flat dividend fields into the nested complement. Values the TO does not carry keep their
 * defaults until their setters run.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DividendoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoRetenidoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RetencionPagoTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;

public class RetencionPagoVO implements Serializable {
	private static final long serialVersionUID = 6957182043856793375L;
	
	/**
	 * Not filled by the copying constructor; it stays null until setIdRetencionPago is called, so
	 * an object built from a TO has no id of its own yet.
	 */
	private Integer idRetencionPago;
	private Integer idEmpresa;
	private Integer idSucursal;
	private Integer idRfc;
	
	private String observaciones;
	private String cadenaOriginal;
	
	/**
	 * Boxed types, so the flag and the completion time may be null when the source never set them.
	 * Code that unboxes terminado must allow for that.
	 */
	private Boolean terminado;
	private LocalDateTime fechaTerminado;
	
	private Integer idEstatus;
	
	private String version;
	private String folioInterno;
	private String sello;
	private String numCertificado;
	private String certificado;

	private LocalDateTime fechaExpedicion;
	private String claveRetencion;
	private String descripicionRetencion;
	
	private String rfcEmisor;
	private String razonSocialEmisor;
	private String curpEmisor;
	
	private String nacionalidadReceptor;
	private String rfcReceptor;
	private String razonSocialReceptor;
	private String curpReceptor;
	private String numRegistroIdFiscalReceptor;
	
	/**
	 * Period months and fiscal year are kept as strings exactly as supplied; nothing here parses
	 * them or checks their range.
	 */
	private String mesInicialPeriodo;
	private String mesFinPeriodo;
	private String ejercicio;
	
	/**
	 * The four totals are stored as given; no method here computes them or checks them against
	 * each other or against the tax list.
	 */
	private BigDecimal montoTotalOperacion;
	private BigDecimal montoTotalGravado;
	private BigDecimal montoTotalExcento;
	private BigDecimal montoTotalRetenido;
	
	/**
	 * Starts as an empty list and the copying constructor leaves it alone. Withheld-tax lines are
	 * added later through the live list the getter returns, or the list is swapped with
	 * setImpuestos.
	 */
	private ArrayList<ImpuestoRetenidoTO> impuestos = new ArrayList<ImpuestoRetenidoTO>();
	
	/**
	 * Left null by both constructors; only setTimbreFiscal fills it.
	 */
	private CfdiTimbradoTO timbreFiscal;
	
	/**
	 * Created at declaration so it already exists before any constructor body runs; the copying
	 * constructor writes the dividend values straight into it and into the nested objects it
	 * returns.
	 */
	private DividendoComplementoVO complementoDividendo = new DividendoComplementoVO();
	
		
	/**
	 * Not set by the copying constructor; both stay null until their setters run.
	 */
	private String emailRfc;
	private String uuid;
	
	/**
	 * Leaves every field null except the empty tax list and the fresh dividend complement.
	 */
	public RetencionPagoVO() {}
	
	/**
	 * Assignment shares the same String, BigDecimal and LocalDateTime instances with the TO. These
	 * types are immutable, so later changes through either object's setters cannot alter the
	 * other. idRetencionPago, impuestos, timbreFiscal, emailRfc and uuid are not taken from the
	 * TO.
	 */
	public RetencionPagoVO(RetencionPagoTO vo) {
		this.idEmpresa = vo.getIdEmpresa();
		this.idSucursal = vo.getIdSucursal();
		this.idRfc = vo.getIdRfc();
		this.observaciones = vo.getObservaciones();
		this.cadenaOriginal = vo.getCadenaOriginal();
		this.terminado = vo.getTerminado();
		this.fechaTerminado = vo.getFechaTerminado();
		this.idEstatus = vo.getIdEstatus();
		this.version = vo.getVersion();
		this.folioInterno = vo.getFolioInterno();
		this.sello = vo.getSello();
		this.numCertificado = vo.getNumCertificado();
		this.certificado = vo.getCertificado();
		this.fechaExpedicion = vo.getFechaExpedicion();
		this.claveRetencion = vo.getClaveRetencion();
		this.descripicionRetencion = vo.getDescripicionRetencion();
		this.rfcEmisor = vo.getRfcEmisor();
		this.razonSocialEmisor = vo.getRazonSocialEmisor();
		this.curpEmisor = vo.getCurpEmisor();
		this.nacionalidadReceptor = vo.getNacionalidadReceptor();
		this.rfcReceptor = vo.getRfcReceptor();
		this.razonSocialReceptor = vo.getRazonSocialReceptor();
		this.curpReceptor = vo.getCurpReceptor();
		this.numRegistroIdFiscalReceptor = vo.getNumRegistroIdFiscalReceptor();
		this.mesInicialPeriodo = vo.getMesInicialPeriodo();
		this.mesFinPeriodo = vo.getMesFinPeriodo();
		this.ejercicio = vo.getEjercicio();
		this.montoTotalOperacion = vo.getMontoTotalOperacion();
		this.montoTotalGravado = vo.getMontoTotalGravado();
		this.montoTotalExcento = vo.getMontoTotalExcento();
		this.montoTotalRetenido = vo.getMontoTotalRetenido();

		
		// Maps the TO's flat dividend fields onto the complement: the version goes on the
		// complement itself, eight values on its dividend-or-profit part and one on its remainder
		// part. Each line writes into the object returned by getDividendooutilidad or
		// getRemanente. Those getters must therefore return non-null objects, or the constructor
		// throws NullPointerException.
		complementoDividendo.setVersion(vo.getVersionCompleDividendos());
		complementoDividendo.getDividendooutilidad().setCveTipDivOUtil(vo.getClaveDividendoUtilidad());
		complementoDividendo.getDividendooutilidad().setMontISRAcredRetMexico(vo.getMontoISRMexico());
		complementoDividendo.getDividendooutilidad().setMontISRAcredRetExtranjero(vo.getMontoISRExtranjero());
		complementoDividendo.getDividendooutilidad().setMontRetExtDivExt(vo.getMontoRetExtDivExt());
		complementoDividendo.getDividendooutilidad().setTipoSocDistrDiv(vo.getTipoSociedad());
		complementoDividendo.getDividendooutilidad().setMontISRAcredNal(vo.getMontoISRAcredNac());
		complementoDividendo.getDividendooutilidad().setMontDivAcumNal(vo.getMontoDivAcumNac());
		complementoDividendo.getDividendooutilidad().setMontDivAcumExt(vo.getMontoDivAcumExt());
		complementoDividendo.getRemanente().setProporcionRem(vo.getProporcionRemanente());
		
		
	}

	public Integer getIdRetencionPago() {
		return idRetencionPago;
	}

	public void setIdRetencionPago(Integer idRetencionPago) {
		this.idRetencionPago = idRetencionPago;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}

	public Integer getIdRfc() {
		return idRfc;
	}

	public void setIdRfc(Integer idRfc) {
		this.idRfc = idRfc;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getCadenaOriginal() {
		return cadenaOriginal;
	}

	public void setCadenaOriginal(String cadenaOriginal) {
		this.cadenaOriginal = cadenaOriginal;
	}

	public Boolean getTerminado() {
		return terminado;
	}

	/**
	 * The flag and the completion time are set independently; setting one does not record or
	 * change the other.
	 */
	public void setTerminado(Boolean terminado) {
		this.terminado = terminado;
	}

	public LocalDateTime getFechaTerminado() {
		return fechaTerminado;
	}

	public void setFechaTerminado(LocalDateTime fechaTerminado) {
		this.fechaTerminado = fechaTerminado;
	}

	public Integer getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(Integer idEstatus) {
		this.idEstatus = idEstatus;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFolioInterno() {
		return folioInterno;
	}

	public void setFolioInterno(String folioInterno) {
		this.folioInterno = folioInterno;
	}

	public String getSello() {
		return sello;
	}

	public void setSello(String sello) {
		this.sello = sello;
	}

	public String getNumCertificado() {
		return numCertificado;
	}

	public void setNumCertificado(String numCertificado) {
		this.numCertificado = numCertificado;
	}

	public String getCertificado() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}

	public LocalDateTime getFechaExpedicion() {
		return fechaExpedicion;
	}

	public void setFechaExpedicion(LocalDateTime fechaExpedicion) {
		this.fechaExpedicion = fechaExpedicion;
	}

	public String getClaveRetencion() {
		return claveRetencion;
	}

	public void setClaveRetencion(String claveRetencion) {
		this.claveRetencion = claveRetencion;
	}

	public String getDescripicionRetencion() {
		return descripicionRetencion;
	}

	public void setDescripicionRetencion(String descripicionRetencion) {
		this.descripicionRetencion = descripicionRetencion;
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public String getRazonSocialEmisor() {
		return razonSocialEmisor;
	}

	public void setRazonSocialEmisor(String razonSocialEmisor) {
		this.razonSocialEmisor = razonSocialEmisor;
	}

	public String getCurpEmisor() {
		return curpEmisor;
	}

	public void setCurpEmisor(String curpEmisor) {
		this.curpEmisor = curpEmisor;
	}

	public String getNacionalidadReceptor() {
		return nacionalidadReceptor;
	}

	public void setNacionalidadReceptor(String nacionalidadReceptor) {
		this.nacionalidadReceptor = nacionalidadReceptor;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}

	public String getRazonSocialReceptor() {
		return razonSocialReceptor;
	}

	public void setRazonSocialReceptor(String razonSocialReceptor) {
		this.razonSocialReceptor = razonSocialReceptor;
	}

	public String getCurpReceptor() {
		return curpReceptor;
	}

	public void setCurpReceptor(String curpReceptor) {
		this.curpReceptor = curpReceptor;
	}

	public String getNumRegistroIdFiscalReceptor() {
		return numRegistroIdFiscalReceptor;
	}

	public void setNumRegistroIdFiscalReceptor(String numRegistroIdFiscalReceptor) {
		this.numRegistroIdFiscalReceptor = numRegistroIdFiscalReceptor;
	}

	public String getMesInicialPeriodo() {
		return mesInicialPeriodo;
	}

	public void setMesInicialPeriodo(String mesInicialPeriodo) {
		this.mesInicialPeriodo = mesInicialPeriodo;
	}

	public String getMesFinPeriodo() {
		return mesFinPeriodo;
	}

	public void setMesFinPeriodo(String mesFinPeriodo) {
		this.mesFinPeriodo = mesFinPeriodo;
	}

	public String getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(String ejercicio) {
		this.ejercicio = ejercicio;
	}

	public BigDecimal getMontoTotalOperacion() {
		return montoTotalOperacion;
	}

	public void setMontoTotalOperacion(BigDecimal montoTotalOperacion) {
		this.montoTotalOperacion = montoTotalOperacion;
	}

	public BigDecimal getMontoTotalGravado() {
		return montoTotalGravado;
	}

	public void setMontoTotalGravado(BigDecimal montoTotalGravado) {
		this.montoTotalGravado = montoTotalGravado;
	}

	public BigDecimal getMontoTotalExcento() {
		return montoTotalExcento;
	}

	public void setMontoTotalExcento(BigDecimal montoTotalExcento) {
		this.montoTotalExcento = montoTotalExcento;
	}

	public BigDecimal getMontoTotalRetenido() {
		return montoTotalRetenido;
	}

	public void setMontoTotalRetenido(BigDecimal montoTotalRetenido) {
		this.montoTotalRetenido = montoTotalRetenido;
	}

	/**
	 * Returns the object's own list, so adding to it changes this receipt. setImpuestos replaces
	 * the reference, and a null argument leaves getImpuestos returning null.
	 */
	public ArrayList<ImpuestoRetenidoTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ArrayList<ImpuestoRetenidoTO> impuestos) {
		this.impuestos = impuestos;
	}

	public CfdiTimbradoTO getTimbreFiscal() {
		return timbreFiscal;
	}

	public void setTimbreFiscal(CfdiTimbradoTO timbreFiscal) {
		this.timbreFiscal = timbreFiscal;
	}

	public DividendoComplementoVO getComplementoDividendo() {
		return complementoDividendo;
	}

	/**
	 * Replacing the complement discards the values the copying constructor wrote into the previous
	 * one.
	 */
	public void setComplementoDividendo(DividendoComplementoVO complementoDividendo) {
		this.complementoDividendo = complementoDividendo;
	}

	public String getEmailRfc() {
		return emailRfc;
	}

	public void setEmailRfc(String emailRfc) {
		this.emailRfc = emailRfc;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// Concatenates every field, including the full seal, certificate and original string, so
		// the output can be long. The tax list, stamp and complement appear through their own
		// toString results, and null fields print as "null".
		return "RetencionPagoVO [idRetencionPago=" + idRetencionPago + ", idEmpresa=" + idEmpresa + ", idSucursal="
				+ idSucursal + ", idRfc=" + idRfc + ", observaciones=" + observaciones + ", cadenaOriginal="
				+ cadenaOriginal + ", terminado=" + terminado + ", fechaTerminado=" + fechaTerminado + ", idEstatus="
				+ idEstatus + ", version=" + version + ", folioInterno=" + folioInterno + ", sello=" + sello
				+ ", numCertificado=" + numCertificado + ", certificado=" + certificado + ", fechaExpedicion="
				+ fechaExpedicion + ", claveRetencion=" + claveRetencion + ", descripicionRetencion="
				+ descripicionRetencion + ", rfcEmisor=" + rfcEmisor + ", razonSocialEmisor=" + razonSocialEmisor
				+ ", curpEmisor=" + curpEmisor + ", nacionalidadReceptor=" + nacionalidadReceptor + ", rfcReceptor="
				+ rfcReceptor + ", razonSocialReceptor=" + razonSocialReceptor + ", curpReceptor=" + curpReceptor
				+ ", numRegistroIdFiscalReceptor=" + numRegistroIdFiscalReceptor + ", mesInicialPeriodo="
				+ mesInicialPeriodo + ", mesFinPeriodo=" + mesFinPeriodo + ", ejercicio=" + ejercicio
				+ ", montoTotalOperacion=" + montoTotalOperacion + ", montoTotalGravado=" + montoTotalGravado
				+ ", montoTotalExcento=" + montoTotalExcento + ", montoTotalRetenido=" + montoTotalRetenido
				+ ", impuestos=" + impuestos + ", timbreFiscal=" + timbreFiscal + ", complementoDividendo="
				+ complementoDividendo + ", emailRfc=" + emailRfc + ", uuid=" + uuid + "]";
	}
	
}
