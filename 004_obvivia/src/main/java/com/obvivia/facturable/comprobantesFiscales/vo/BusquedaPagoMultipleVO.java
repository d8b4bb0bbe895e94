/*
 * Serializable bean with plain getters and setters for one multiple-payment record: client, date,
 * amount, currency, status ids, payment ids, file name, UUID, folio and series, factoraje flag and
 * poliza. It has no logic beyond holding values and printing them.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class BusquedaPagoMultipleVO implements Serializable{

	/**
	 * The fixed id keeps earlier serialized instances readable; changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8683320600390030314L;

	/**
	 * int ids default to 0 when never set, so 0 cannot be told apart from an unset value.
	 */
	private int idPagosMultiples;

	private int idCliente;
	
	private String razonSocial;
	
	/**
	 * Plain calendar date with no time or zone; null until set.
	 */
	private LocalDate fecha;

	/**
	 * BigDecimal keeps the amount exact; null until set.
	 */
	private BigDecimal monto;

	private int idEstatusDocumentoPago;
	
	private int idEstatusDocumentoPagoIndividual;

	private int idCfdPago;
	
	private int idDocumentoPago;
	
	private String fileName;
	
	private String moneda;
	
	private String uuidCfdPago;
	
	private String folioYserie;
	
	//Indica si el monto que se esta cobrando corresponde a un factoraje
	private boolean factoraje = false;

	private String poliza;

	public int getIdPagosMultiples() {
		return idPagosMultiples;
	}

	public void setIdPagosMultiples(int idPagosMultiples) {
		this.idPagosMultiples = idPagosMultiples;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public int getIdEstatusDocumentoPago() {
		return idEstatusDocumentoPago;
	}

	public void setIdEstatusDocumentoPago(int idEstatusDocumentoPago) {
		this.idEstatusDocumentoPago = idEstatusDocumentoPago;
	}

	public int getIdEstatusDocumentoPagoIndividual() {
		return idEstatusDocumentoPagoIndividual;
	}

	public void setIdEstatusDocumentoPagoIndividual(int idEstatusDocumentoPagoIndividual) {
		this.idEstatusDocumentoPagoIndividual = idEstatusDocumentoPagoIndividual;
	}

	public int getIdCfdPago() {
		return idCfdPago;
	}

	public void setIdCfdPago(int idCfdPago) {
		this.idCfdPago = idCfdPago;
	}

	public int getIdDocumentoPago() {
		return idDocumentoPago;
	}

	public void setIdDocumentoPago(int idDocumentoPago) {
		this.idDocumentoPago = idDocumentoPago;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getUuidCfdPago() {
		return uuidCfdPago;
	}

	public void setUuidCfdPago(String uuidCfdPago) {
		this.uuidCfdPago = uuidCfdPago;
	}

	/**
	 * The boolean getter uses the "is" prefix, so JavaBeans tools see the property as "factoraje".
	 */
	public boolean isFactoraje() {
		return factoraje;
	}

	public void setFactoraje(boolean factoraje) {
		this.factoraje = factoraje;
	}

	public String getFolioYserie() {
		return folioYserie;
	}

	public void setFolioYserie(String folioYserie) {
		this.folioYserie = folioYserie;
	}
	
	

	public String getPoliza() {
		return poliza;
	}

	public void setPoliza(String poliza) {
		this.poliza = poliza;
	}

	/**
	 * Prints every field except idEstatusDocumentoPagoIndividual, factoraje and poliza; null
	 * fields print as "null".
	 */
	@Override
	public String toString() {
		return "BusquedaPagoMultipleVO [idPagosMultiples=" + idPagosMultiples + ", idCliente=" + idCliente
				+ ", razonSocial=" + razonSocial + ", fecha=" + fecha + ", monto=" + monto
				+ ", idEstatusDocumentoPago=" + idEstatusDocumentoPago + ", idCfdPago=" + idCfdPago
				+ ", idDocumentoPago=" + idDocumentoPago + ", fileName=" + fileName + ", moneda=" + moneda
				+ ", uuidCfdPago=" + uuidCfdPago + ", folioYserie=" + folioYserie + "]";
	}
}
