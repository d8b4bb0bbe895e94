/*
 * Holds one row of a comprobante search result: the parent ComprobanteVO supplies fields such as
 * serie and folio, and this class adds amounts, status, payment and currency ids, client data,
 * cancellation data, addenda references and extra document info. Every member is a plain getter or
 * setter over its own field, with no checks and no values derived from other fields. The
 * constructor is the only place that fills a field by default, with a fresh InfoExtraDocumentoTO.
 * Callers fill the object through its setters and read it back through its getters.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Serializable lets instances be written as Java objects; every field must stay serializable for
 * that to keep working, including the enum and InfoExtraDocumentoTO references.
 */
public class ResultadoBusquedaComprobanteVO extends ComprobanteVO implements Serializable
{
	/**
	 * Keep this value fixed while the field layout stays compatible; changing it makes previously
	 * serialized instances fail to deserialize with an InvalidClassException.
	 */
	private static final long							serialVersionUID	= 5179170189954434268L;
	private Integer 									idReceptor;
	private String										version;

	/**
	 * The four amounts are stored exactly as set; nothing here checks that total equals subtotal
	 * plus traslados minus retenciones, so any such rule must hold in the code that fills them.
	 */
	private BigDecimal									subtotal;
	private BigDecimal									total;
	private BigDecimal									traslados;
	private BigDecimal									retenciones;

	private EstatusDocumento							estatus;

	/**
	 * The numeric ids and the text fields moneda and metodoPago are separate fields; setting one
	 * never updates the other, so callers must keep each pair consistent.
	 */
	private Integer 									idMetodoDePago;
	private Integer 									idFormaDePago;
	private Integer 									idMoneda;
	
	private String										razonSocialCliente;
	private String										rfcCliente;
	private String										moneda;
	private String										motivoCancelacion;
	/**
	 * fechaCancelacion and motivoCancelacion are not linked to estatus here; both may be null for
	 * a document whose estatus is cancelled, and may hold values for one that is not.
	 */
	private LocalDateTime								fechaCancelacion;
	private Integer										idPago;
	private Integer										numPagos;
	private Integer										numPagosMultiples;
	/**
	 * The constructor fills this, so getInfoExtra returns a non-null object unless setInfoExtra is
	 * later called with null.
	 */
	private InfoExtraDocumentoTO						infoExtra;
	private Integer										idAddendaCliente;
	private Integer										idAddendaCfd;
	private String 										addenda;
	private String 										fileName;
	private BigDecimal									tipoCambio;
	
	private String										observaciones;
	
	private String										uuid;
	
	private String										metodoPago;

	/**
	 * Creating the InfoExtraDocumentoTO up front lets callers write into getInfoExtra() right away
	 * without a null check.
	 */
	public ResultadoBusquedaComprobanteVO()
	{
		setInfoExtra(new InfoExtraDocumentoTO());
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public BigDecimal getTipoCambio()
	{
		return tipoCambio;
	}
	
	public void setTipoCambio(BigDecimal tipoCambio)
	{
		this.tipoCambio = tipoCambio;
	}
	
	public String getObservaciones()
	{
		return observaciones;
	}
	
	public void setObservaciones(String observaciones)
	{
		this.observaciones = observaciones;
	}

	public EstatusDocumento getEstatus()
	{
		return estatus;
	}

	public void setEstatus(EstatusDocumento estatus)
	{
		this.estatus = estatus;
	}

	public Integer getIdMetodoDePago()
	{
		return idMetodoDePago;
	}

	public void setIdMetodoDePago(Integer idMetodoDePago)
	{
		this.idMetodoDePago = idMetodoDePago;
	}

	public Integer getIdMoneda()
	{
		return idMoneda;
	}

	public void setIdMoneda(Integer idMoneda)
	{
		this.idMoneda = idMoneda;
	}

	public String getRazonSocialCliente()
	{
		return razonSocialCliente;
	}

	public void setRazonSocialCliente(String razonSocialCliente)
	{
		this.razonSocialCliente = razonSocialCliente;
	}

	public String getRfcCliente()
	{
		return rfcCliente;
	}

	public void setRfcCliente(String rfcCliente)
	{
		this.rfcCliente = rfcCliente;
	}

	public String getMoneda()
	{
		return moneda;
	}

	public void setMoneda(String moneda)
	{
		this.moneda = moneda;
	}

	public InfoExtraDocumentoTO getInfoExtra()
	{
		return infoExtra;
	}

	public void setInfoExtra(InfoExtraDocumentoTO infoExtra)
	{
		this.infoExtra = infoExtra;
	}

	public String getMotivoCancelacion()
	{
		return motivoCancelacion;
	}

	public void setMotivoCancelacion(String motivoCancelacion)
	{
		this.motivoCancelacion = motivoCancelacion;
	}

	public LocalDateTime getFechaCancelacion()
	{
		return fechaCancelacion;
	}

	public void setFechaCancelacion(LocalDateTime fechaCancelacion)
	{
		this.fechaCancelacion = fechaCancelacion;
	}
	
	/**
	 * These serie and folio overrides only call the parent versions, so behaviour is the same as
	 * ComprobanteVO's.
	 */
	@Override
	public String getSerie()
	{
		return super.getSerie();
	}
	
	@Override
	public void setSerie(String serie)
	{
		super.setSerie(serie);
	}

	@Override
	public String getFolio()
	{
		return super.getFolio();
	}
	
	@Override
	public void setFolio(String folio)
	{
		super.setFolio(folio);
	}

	public BigDecimal getSubtotal()
	{
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal)
	{
		this.subtotal = subtotal;
	}

	public BigDecimal getTotal()
	{
		return total;
	}

	public void setTotal(BigDecimal total)
	{
		this.total = total;
	}

	public BigDecimal getTraslados()
	{
		return traslados;
	}

	public void setTraslados(BigDecimal traslados)
	{
		this.traslados = traslados;
	}

	public BigDecimal getRetenciones()
	{
		return retenciones;
	}

	public void setRetenciones(BigDecimal retenciones)
	{
		this.retenciones = retenciones;
	}

	public Integer getIdPago()
	{
		return idPago;
	}

	public void setIdPago(Integer idPago)
	{
		this.idPago = idPago;
	}

	public Integer getNumPagos()
	{
		return numPagos;
	}

	public void setNumPagos(Integer numPagos)
	{
		this.numPagos = numPagos;
	}

	public Integer getNumPagosMultiples()
	{
		return numPagosMultiples;
	}

	public void setNumPagosMultiples(Integer numPagosMultiples)
	{
		this.numPagosMultiples = numPagosMultiples;
	}
	
	public Integer getIdAddendaCliente()
	{
		return idAddendaCliente;
	}

	public void setIdAddendaCliente(Integer idAddendaCliente)
	{
		this.idAddendaCliente = idAddendaCliente;
	}

	public Integer getIdAddendaCfd()
	{
		return idAddendaCfd;
	}

	public void setIdAddendaCfd(Integer idAddendaCfd)
	{
		this.idAddendaCfd = idAddendaCfd;
	}

	public String getAddenda()
	{
		return addenda;
	}

	public void setAddenda(String addenda)
	{
		this.addenda = addenda;
	}

	public String getFileName()
	{
		return fileName;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	/**
	 * Prints only the fields from subtotal through fileName; version, idReceptor, idFormaDePago,
	 * tipoCambio, observaciones, uuid, metodoPago and the parent's fields do not appear, so logs
	 * built from this string will not show them.
	 */
	@Override
	public String toString() {
		return "ResultadoBusquedaComprobanteVO [subtotal=" + subtotal + ", total=" + total + ", traslados=" + traslados
				+ ", retenciones=" + retenciones + ", estatus=" + estatus + ", idMetodoDePago=" + idMetodoDePago
				+ ", idMoneda=" + idMoneda + ", razonSocialCliente=" + razonSocialCliente + ", rfcCliente=" + rfcCliente
				+ ", moneda=" + moneda + ", motivoCancelacion=" + motivoCancelacion + ", fechaCancelacion="
				+ fechaCancelacion + ", idPago=" + idPago + ", numPagos=" + numPagos + ", numPagosMultiples="
				+ numPagosMultiples + ", infoExtra=" + infoExtra + ", idAddendaCliente=" + idAddendaCliente
				+ ", idAddendaCfd=" + idAddendaCfd + ", addenda=" + addenda + ", fileName=" + fileName + "]";
	}

	public Integer getIdReceptor() {
		return idReceptor;
	}

	public void setIdReceptor(Integer idReceptor) {
		this.idReceptor = idReceptor;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}

	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}

	public String getMetodoPago() {
		return metodoPago;
	}

	public void setMetodoPago(String metodoPago) {
		this.metodoPago = metodoPago;
	}

}
