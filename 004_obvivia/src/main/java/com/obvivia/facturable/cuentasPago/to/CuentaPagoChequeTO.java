package com.obvivia.facturable.cuentasPago.to;

import com.obvivia.facturable.cuentasPago.enums.EstatusChequeEmitido;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CuentaPagoChequeTO {

	private String cuenta;
	private String cuentaNombre;
	private EstatusChequeEmitido estatus;
	private String factura;
	private LocalDateTime fecha;
	private Integer folioCheque;
	private Integer idCheque;
	private Integer idChequeSustituido;
	private Integer idCuentaPago;
	private Integer idFormato;
	private Integer idMovimientoCuenta;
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
	public Integer getFolioCheque() {
		return folioCheque;
	}
	public void setFolioCheque(Integer folioCheque) {
		this.folioCheque = folioCheque;
	}
	public Integer getIdCheque() {
		return idCheque;
	}
	public void setIdCheque(Integer idCheque) {
		this.idCheque = idCheque;
	}
	public Integer getIdChequeSustituido() {
		return idChequeSustituido;
	}
	public void setIdChequeSustituido(Integer idChequeSustituido) {
		this.idChequeSustituido = idChequeSustituido;
	}
	public Integer getIdCuentaPago() {
		return idCuentaPago;
	}
	public void setIdCuentaPago(Integer idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
	}
	public Integer getIdFormato() {
		return idFormato;
	}
	public void setIdFormato(Integer idFormato) {
		this.idFormato = idFormato;
	}
	public Integer getIdMovimientoCuenta() {
		return idMovimientoCuenta;
	}
	public void setIdMovimientoCuenta(Integer idMovimientoCuenta) {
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
