/*
 * Flattens one RetencionPagoVO, including values from its nested dividend complement and remainder
 * node, into a single-level bean with plain getters and setters. The copy constructor pulls each
 * value from the VO's getters in one pass. It reaches the dividend fields through
 * getComplementoDividendo().getDividendooutilidad() and the remainder through
 * getComplementoDividendo().getRemanente(), so those nested objects must exist before it is
 * called. Its own key, idRetencionPago, is never read from the VO and stays null until
 * setIdRetencionPago is called. The no-argument constructor leaves every field null, to be filled
 * setter by setter.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.vo.RetencionPagoVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * @ClaseTO TO para la clase RetencionPago
 */
public class RetencionPagoTO {

	//***********************RETENCION PAGO****************//
	private Integer idRetencionPago;
	/**
	 * Company, branch and RFC keys are boxed Integers, so they are null when not supplied; the
	 * copy constructor takes them straight from the VO without any check.
	 */
	private Integer idEmpresa;
	private Integer idSucursal;
	private Integer idRfc;
	private String observaciones;
	/**
	 * Copied exactly as the VO holds it; nothing here builds or checks this string, and toString
	 * prints it in full, so logged output grows with its length.
	 */
	private String cadenaOriginal;
	/**
	 * terminado and fechaTerminado are copied independently; nothing here ties the date to the
	 * flag, so neither can be assumed from the other.
	 */
	private Boolean terminado;
	private LocalDateTime fechaTerminado;
	/**
	 * Status key copied as-is; which values are valid is decided outside this class.
	 */
	private Integer idEstatus;

	//***********************ATRIBUTOS***********************//
	private String version;
	private String folioInterno;
	/**
	 * sello, numCertificado and certificado are kept as plain Strings with no decoding or
	 * checking, and toString includes all three in full.
	 */
	private String sello;
	private String numCertificado;
	private String certificado;
	/**
	 * LocalDateTime carries no zone or offset, so fechaExpedicion only has meaning against the
	 * zone used by whoever filled the VO.
	 */
	private LocalDateTime fechaExpedicion;
	//***********************ATRIBUTOS***********************//

	//***********************RETENCION***********************//
	private String claveRetencion;
	private String descripicionRetencion;
	//***********************RETENCION***********************//

	//***********************NODO EMISOR***********************//
	private String rfcEmisor;
	/**
	 * razonSocialEmisor and curpEmisor are copied like rfcEmisor; none of the three is checked
	 * here, so any of them may be null.
	 */
	private String razonSocialEmisor;
	private String curpEmisor;
	//***********************NODO EMISOR***********************//

	//********************NODO RECEPTOR***********************//
	private String nacionalidadReceptor;
	/**
	 * rfcReceptor and numRegistroIdFiscalReceptor are separate fields, and the copy constructor
	 * fills both without looking at nacionalidadReceptor, so either may be null.
	 */
	private String rfcReceptor;
	private String razonSocialReceptor;
	private String curpReceptor;
	private String numRegistroIdFiscalReceptor;
	//********************NODO RECEPTOR***********************//

	//********************NODO PERIODO************************//
	private String mesInicialPeriodo;
	/**
	 * The period months and ejercicio are Strings copied verbatim, so no range or ordering between
	 * mesInicialPeriodo and mesFinPeriodo is enforced here.
	 */
	private String mesFinPeriodo;
	private String ejercicio;
	//********************NODO PERIODO************************//


	//********************NODO TOTALES************************//
	private BigDecimal montoTotalOperacion;
	/**
	 * Totals are BigDecimal so amounts stay exact decimals. Because BigDecimal is immutable,
	 * sharing the VO's instances instead of copying them cannot let one object change the other's
	 * value.
	 */
	private BigDecimal montoTotalGravado;
	private BigDecimal montoTotalExcento;
	private BigDecimal montoTotalRetenido;
	//********************NODO TOTALES************************//


	//********************NODO DIVIDENDOOUTILIDAD************************//
	private String versionCompleDividendos;
	/**
	 * The dividend fields below are filled from the copy constructor's nested chain or
	 * individually through their setters; each may still be null if the matching nested VO value
	 * is null.
	 */
	private String claveDividendoUtilidad;
	private BigDecimal montoISRMexico;
	private BigDecimal montoISRExtranjero;
	private BigDecimal montoRetExtDivExt;
	private String tipoSociedad;
	private BigDecimal montoISRAcredNac;
	private BigDecimal montoDivAcumNac;
	private BigDecimal montoDivAcumExt;
	
	//********************NODO REMANENTE************************//
	private BigDecimal proporcionRemanente;
	//********************NODO DIVIDENDOOUTILIDAD************************//

	//*******************COMPLEMENTO TIMBRE FISCAL DIGITAL************//
	private String uuid;
	//*******************COMPLEMENTO TIMBRE FISCAL DIGITAL************//


	public RetencionPagoTO() {

	}

	/**
	 * With a null retencionPago, a null complement, or a null dividendooutilidad or remanente
	 * node, this constructor throws a NullPointerException and no object is produced. Fields
	 * assigned before the failing line are lost with the half-built instance. Every
	 * getComplementoDividendo() call repeats the lookup on the VO.
	 */
	public RetencionPagoTO(RetencionPagoVO retencionPago) {
		//********************NODO PADRE************************//
		this.idEmpresa = retencionPago.getIdEmpresa();
		// The parent-node values map one-to-one from same-named VO getters, with no conversion or
		// defaulting.
		this.idSucursal= retencionPago.getIdSucursal();
		this.idRfc = retencionPago.getIdRfc();
		this.observaciones = retencionPago.getObservaciones();
		this.cadenaOriginal = retencionPago.getCadenaOriginal();
		this.terminado = retencionPago.getTerminado();
		this.fechaTerminado = retencionPago.getFechaTerminado();
		this.idEstatus = retencionPago.getIdEstatus();
		//********************NODO PADRE************************//
		this.version = retencionPago.getVersion();
		// The attribute, retention, issuer, receiver, period and total values likewise map
		// one-to-one from same-named VO getters.
		this.folioInterno = retencionPago.getFolioInterno();
		this.sello =  retencionPago.getSello();
		this.numCertificado = retencionPago.getNumCertificado();
		this.certificado = retencionPago.getCertificado();
		this.fechaExpedicion = retencionPago.getFechaExpedicion();
		this.claveRetencion = retencionPago.getClaveRetencion();
		this.descripicionRetencion = retencionPago.getDescripicionRetencion();
		this.rfcEmisor = retencionPago.getRfcEmisor();
		this.razonSocialEmisor = retencionPago.getRazonSocialEmisor();
		this.curpEmisor = retencionPago.getCurpEmisor();
		this.nacionalidadReceptor = retencionPago.getNacionalidadReceptor();
		this.rfcReceptor = retencionPago.getRfcReceptor();
		this.razonSocialReceptor = retencionPago.getRazonSocialReceptor();
		this.curpReceptor = retencionPago.getCurpReceptor();
		this.numRegistroIdFiscalReceptor = retencionPago.getNumRegistroIdFiscalReceptor();
		this.mesInicialPeriodo = retencionPago.getMesInicialPeriodo();
		this.mesFinPeriodo =retencionPago.getMesFinPeriodo();
		this.ejercicio = retencionPago.getEjercicio();
		this.montoTotalOperacion = retencionPago.getMontoTotalOperacion();
		this.montoTotalGravado = retencionPago.getMontoTotalGravado();
		this.montoTotalExcento = retencionPago.getMontoTotalExcento();
		this.montoTotalRetenido = retencionPago.getMontoTotalRetenido();
		// From here on every value is read through getComplementoDividendo(). The version comes
		// from the complement itself, and the next eight values come from its dividendooutilidad
		// node.
		this.versionCompleDividendos = retencionPago.getComplementoDividendo().getVersion();
		// Names differ between the two sides. For example, getCveTipDivOUtil feeds
		// claveDividendoUtilidad, getTipoSocDistrDiv feeds tipoSociedad and
		// getMontISRAcredRetMexico feeds montoISRMexico. A search by field name will therefore not
		// find the source getter.
		this.claveDividendoUtilidad = retencionPago.getComplementoDividendo().getDividendooutilidad().getCveTipDivOUtil();
		this.montoISRMexico = retencionPago.getComplementoDividendo().getDividendooutilidad().getMontISRAcredRetMexico();
		this.montoISRExtranjero = retencionPago.getComplementoDividendo().getDividendooutilidad().getMontISRAcredRetExtranjero();
		this.montoRetExtDivExt = retencionPago.getComplementoDividendo().getDividendooutilidad().getMontRetExtDivExt();
		this.tipoSociedad = retencionPago.getComplementoDividendo().getDividendooutilidad().getTipoSocDistrDiv();
		this.montoISRAcredNac = retencionPago.getComplementoDividendo().getDividendooutilidad().getMontISRAcredNal();
		this.montoDivAcumNac = retencionPago.getComplementoDividendo().getDividendooutilidad().getMontDivAcumNal();
		this.montoDivAcumExt = retencionPago.getComplementoDividendo().getDividendooutilidad().getMontDivAcumExt();
		// proporcionRemanente is the only value taken from the remanente node. If the VO has a
		// dividend node but no remanente, the constructor fails here after all the dividend fields
		// were already set.
		this.proporcionRemanente = retencionPago.getComplementoDividendo().getRemanente().getProporcionRem();

		// uuid comes from the top-level VO, not from the complement, yet it is reached only if
		// every nested read above succeeded.
		this.uuid = retencionPago.getUuid();
	}

	/**
	 * Returns null for instances built by either constructor until setIdRetencionPago is called,
	 * since neither constructor assigns it.
	 */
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

	public String getVersionCompleDividendos() {
		return versionCompleDividendos;
	}

	public void setVersionCompleDividendos(String versionCompleDividendos) {
		this.versionCompleDividendos = versionCompleDividendos;
	}

	public String getClaveDividendoUtilidad() {
		return claveDividendoUtilidad;
	}

	public void setClaveDividendoUtilidad(String claveDividendoUtilidad) {
		this.claveDividendoUtilidad = claveDividendoUtilidad;
	}

	public BigDecimal getMontoISRMexico() {
		return montoISRMexico;
	}

	public void setMontoISRMexico(BigDecimal montoISRMexico) {
		this.montoISRMexico = montoISRMexico;
	}

	public BigDecimal getMontoISRExtranjero() {
		return montoISRExtranjero;
	}

	public void setMontoISRExtranjero(BigDecimal montoISRExtranjero) {
		this.montoISRExtranjero = montoISRExtranjero;
	}

	public BigDecimal getMontoRetExtDivExt() {
		return montoRetExtDivExt;
	}

	public void setMontoRetExtDivExt(BigDecimal montoRetExtDivExt) {
		this.montoRetExtDivExt = montoRetExtDivExt;
	}

	public String getTipoSociedad() {
		return tipoSociedad;
	}

	public void setTipoSociedad(String tipoSociedad) {
		this.tipoSociedad = tipoSociedad;
	}

	public BigDecimal getMontoISRAcredNac() {
		return montoISRAcredNac;
	}

	public void setMontoISRAcredNac(BigDecimal montoISRAcredNac) {
		this.montoISRAcredNac = montoISRAcredNac;
	}

	public BigDecimal getMontoDivAcumNac() {
		return montoDivAcumNac;
	}

	public void setMontoDivAcumNac(BigDecimal montoDivAcumNac) {
		this.montoDivAcumNac = montoDivAcumNac;
	}

	public BigDecimal getMontoDivAcumExt() {
		return montoDivAcumExt;
	}

	public void setMontoDivAcumExt(BigDecimal montoDivAcumExt) {
		this.montoDivAcumExt = montoDivAcumExt;
	}

	public BigDecimal getProporcionRemanente() {
		return proporcionRemanente;
	}

	public void setProporcionRemanente(BigDecimal proporcionRemanente) {
		this.proporcionRemanente = proporcionRemanente;
	}

	/**
	 * A plain String rather than java.util.UUID, so its format is not checked.
	 */
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// Prints every field, including cadenaOriginal, sello and certificado in full. Null fields
		// appear as the text null instead of causing a failure, because string concatenation
		// converts them.
		return "RetencionPagoTO [idRetencionPago=" + idRetencionPago + ", idEmpresa=" + idEmpresa + ", idSucursal="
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
				+ ", versionCompleDividendos=" + versionCompleDividendos + ", claveDividendoUtilidad="
				+ claveDividendoUtilidad + ", montoISRMexico=" + montoISRMexico + ", montoISRExtranjero="
				+ montoISRExtranjero + ", montoRetExtDivExt=" + montoRetExtDivExt + ", tipoSociedad=" + tipoSociedad
				+ ", montoISRAcredNac=" + montoISRAcredNac + ", montoDivAcumNac=" + montoDivAcumNac
				+ ", montoDivAcumExt=" + montoDivAcumExt + ", proporcionRemanente=" + proporcionRemanente + ", uuid="
				+ uuid + "]";
	}
}
