/*
 * Serializable record of a multiple payment: one amount paid by a client on a date. It links to an
 * accounting policy entry, an electronic banking history entry and the payment CFD stamped with
 * that amount. It also carries currency, issuer tax regime, branch, payment method, an active
 * flag, and enums for status and payment type. It has only accessors and toString, with no derived
 * state.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPagoMultiple;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class PagosMultiplesTO implements Serializable{

	/**
	 * Explicit serialVersionUID: changing it breaks deserialization of instances stored or sent
	 * with the current value.
	 */
	private static final long serialVersionUID = 6823285661627283305L;
	
	/**
	 * The boxed ids may be null. The int ids default to 0, and activo defaults to false, so a new
	 * instance reads as inactive until setActivo(true).
	 */
	private Integer idPagosMultiples;
	private Integer idCliente;
	private LocalDate fecha;
	private BigDecimal monto;
	private Integer idPoliza;
	private Integer idHistorialBancaElectronica;
	/**
	 * Identificador del CFD tipo PAGO que fue timbrado con el importe
	 */
	private int idCfdPago;
	/**
	 * Holds the status as an EstatusDocumentoPagoMultiple enum value, not a numeric id.
	 */
	private EstatusDocumentoPagoMultiple estatusDocumentoPago;
	/**
	 * Identificador de la moneda en la que se realizo el pago
	 */
	private int idMonedaPago;
	/**
	 * Identificador del regimen fiscal del emisor con el que se generara el cfdi
	 */
	private int idRegimenFiscalEmisor;
	/**
	 * Identificador de la sucursal Emisora del CFDI
	 */
	private int idSucursal;
	/**
	 * Identificador del metodo de pago relacionado con el pago multiple
	 */
	private int idMetodoDePago;
	/**
	 * Indica si el pago multiple esta activo
	 */
	private boolean activo;
	/**
	 * The only field that toString leaves out, so log lines from toString do not show the payment
	 * type.
	 */
	private TipoPagoMultiple tipoPagoMultiple;
	

	public Integer getIdPagosMultiples() {
		return idPagosMultiples;
	}
	public void setIdPagosMultiples(Integer idPagosMultiples) {
		this.idPagosMultiples = idPagosMultiples;
	}
	public Integer getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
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
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public Integer getIdHistorialBancaElectronica() {
		return idHistorialBancaElectronica;
	}
	public void setIdHistorialBancaElectronica(Integer idHistorialBancaElectronica) {
		this.idHistorialBancaElectronica = idHistorialBancaElectronica;
	}
	public int getIdCfdPago() {
		return idCfdPago;
	}
	public void setIdCfdPago(int idCfdPago) {
		this.idCfdPago = idCfdPago;
	}
	public EstatusDocumentoPagoMultiple getEstatusDocumentoPago() {
		return estatusDocumentoPago;
	}
	public void setEstatusDocumentoPago(EstatusDocumentoPagoMultiple estatusDocumentoPago) {
		this.estatusDocumentoPago = estatusDocumentoPago;
	}
	public int getIdMonedaPago() {
		return idMonedaPago;
	}
	public void setIdMonedaPago(int idMonedaPago) {
		this.idMonedaPago = idMonedaPago;
	}
	public int getIdRegimenFiscalEmisor() {
		return idRegimenFiscalEmisor;
	}
	public void setIdRegimenFiscalEmisor(int idRegimenFiscalEmisor) {
		this.idRegimenFiscalEmisor = idRegimenFiscalEmisor;
	}
	public int getIdSucursal() {
		return idSucursal;
	}
	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}
	public int getIdMetodoDePago() {
		return idMetodoDePago;
	}
	public void setIdMetodoDePago(int idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}
	public boolean isActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public TipoPagoMultiple getTipoPagoMultiple() {
		return tipoPagoMultiple;
	}
	public void setTipoPagoMultiple(TipoPagoMultiple tipoPagoMultiple) {
		this.tipoPagoMultiple = tipoPagoMultiple;
	}
	/**
	 * Prints estatusDocumentoPago through the enum's toString under the label
	 * idEstatusDocumentoPago. The int and boolean fields appear as 0 or false when unset.
	 */
	@Override
	public String toString() {
		return "PagosMultiplesTO [idPagosMultiples=" + idPagosMultiples + ", idCliente=" + idCliente + ", fecha="
				+ fecha + ", monto=" + monto + ", idPoliza=" + idPoliza + ", idHistorialBancaElectronica="
				+ idHistorialBancaElectronica + ", idCfdPago=" + idCfdPago + ", idEstatusDocumentoPago="
				+ estatusDocumentoPago + ", idMonedaPago=" + idMonedaPago + ", idRegimenFiscalEmisor="
				+ idRegimenFiscalEmisor + ", idSucursal=" + idSucursal + ", idMetodoDePago=" + idMetodoDePago
				+ ", activo=" + activo + "]";
	}
	
}
