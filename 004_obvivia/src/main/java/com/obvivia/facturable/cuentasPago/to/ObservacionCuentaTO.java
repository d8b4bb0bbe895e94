package com.obvivia.facturable.cuentasPago.to;

import java.math.BigDecimal;

/**
 * A note on an account, with the balance before and after it.
 */
public class ObservacionCuentaTO {

	/**
	 * fecha is kept as a String, so no date format is enforced here.
	 */
	private String fecha;
	private int idCuenta;
	private String observacion;
	private BigDecimal saldoAnterior;
	private BigDecimal saldoNuevo;
	private String usuario;
	/**
	 * int id, so it reads 0 until assigned.
	 */
	private int idObservacionCuenta;

	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public int getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(int idCuenta) {
		this.idCuenta = idCuenta;
	}
	public String getObservacion() {
		return observacion;
	}
	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
	public BigDecimal getSaldoAnterior() {
		return saldoAnterior;
	}
	public void setSaldoAnterior(BigDecimal saldoAnterior) {
		this.saldoAnterior = saldoAnterior;
	}
	public BigDecimal getSaldoNuevo() {
		return saldoNuevo;
	}
	public void setSaldoNuevo(BigDecimal saldoNuevo) {
		this.saldoNuevo = saldoNuevo;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public int getIdObservacionCuenta() {
		return idObservacionCuenta;
	}
	public void setIdObservacionCuenta(int idObservacionCuenta) {
		this.idObservacionCuenta = idObservacionCuenta;
	}
}
