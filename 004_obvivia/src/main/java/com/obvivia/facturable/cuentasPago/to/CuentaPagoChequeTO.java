package com.obvivia.facturable.cuentasPago.to;

import com.obvivia.facturable.cuentasPago.enums.EstatusChequeEmitido;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CuentaPagoChequeTO {

	private String cuenta;
	private String cuentaNombre;
	/**
	 * Null until set.
	 */
	private EstatusChequeEmitido estatus;
	private String factura;
	private LocalDateTime fecha;
	/**
	 * folioCheque and idCheque are separate values, and nothing here ties one to the other.
	 */
	private int folioCheque;
	private int idCheque;
	/**
	 * A primitive like the other ids here: it reads 0 when never set, which cannot be told apart
	 * from an id of 0.
	 */
	private int idChequeSustituido;
	private int idCuentaPago;
	private int idFormato;
	private int idMovimientoCuenta;
	/**
	 * Null until set. Compare amounts with compareTo, because equals also weighs scale.
	 */
	private BigDecimal importe;
	private String razonSocial;

	public String getCuenta() {
		return cuenta;
	}
	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}
	public String getCuentaNombre() {
		return cuentaNombre;
	}
	public void setCuentaNombre(String cuentaNombre) {
		this.cuentaNombre = cuentaNombre;
	}
	public EstatusChequeEmitido getEstatus() {
		return estatus;
	}
	public void setEstatus(EstatusChequeEmitido estatus) {
		this.estatus = estatus;
	}
	public String getFactura() {
		return factura;
	}
	public void setFactura(String factura) {
		this.factura = factura;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public int getFolioCheque() {
		return folioCheque;
	}
	public void setFolioCheque(int folioCheque) {
		this.folioCheque = folioCheque;
	}
	public int getIdCheque() {
		return idCheque;
	}
	public void setIdCheque(int idCheque) {
		this.idCheque = idCheque;
	}
	public int getIdChequeSustituido() {
		return idChequeSustituido;
	}
	public void setIdChequeSustituido(int idChequeSustituido) {
		this.idChequeSustituido = idChequeSustituido;
	}
	public int getIdCuentaPago() {
		return idCuentaPago;
	}
	public void setIdCuentaPago(int idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
	}
	public int getIdFormato() {
		return idFormato;
	}
	public void setIdFormato(int idFormato) {
		this.idFormato = idFormato;
	}
	public int getIdMovimientoCuenta() {
		return idMovimientoCuenta;
	}
	public void setIdMovimientoCuenta(int idMovimientoCuenta) {
		this.idMovimientoCuenta = idMovimientoCuenta;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
}
