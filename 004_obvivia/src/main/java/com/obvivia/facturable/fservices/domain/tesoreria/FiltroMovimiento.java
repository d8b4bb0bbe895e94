/*
 * Holds the criteria for searching account movements: a movement type, a payment account and a
 * start and end date. It can be built empty and filled through setters or built in one call. Any
 * field may be null, and the values are stored as given.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

import com.obvivia.facturable.cuentasPago.enums.TipoMovimiento;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;

import java.time.LocalDate;

public class FiltroMovimiento {

	private TipoMovimiento movimiento;
	private CuentaPagoTO cuentaPago;
	private LocalDate fechaInicio;
	private LocalDate fechaFin;
	
	/**
	 * Leaves the type, the account and both dates null.
	 */
	public FiltroMovimiento() {}
	
	/**
	 * Stores the dates as given; nothing checks that fechaInicio is on or before fechaFin, or that
	 * either is present.
	 */
	public FiltroMovimiento(TipoMovimiento movimiento, CuentaPagoTO cuentaPago, LocalDate fechaInicio, LocalDate fechaFin) {
		this.movimiento = movimiento;
		this.cuentaPago = cuentaPago;
		this.fechaInicio = fechaInicio;
		this.fechaFin = fechaFin;
	}
	
	public TipoMovimiento getMovimiento() {
		return movimiento;
	}
	
	public void setMovimiento(TipoMovimiento movimiento) {
		this.movimiento = movimiento;
	}
	
	public CuentaPagoTO getCuentaPago() {
		return cuentaPago;
	}
	
	public void setCuentaPago(CuentaPagoTO cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	
	public LocalDate getFechaInicio() {
		return fechaInicio;
	}
	
	public void setFechaInicio(LocalDate fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	
	public LocalDate getFechaFin() {
		return fechaFin;
	}
	
	public void setFechaFin(LocalDate fechaFin) {
		this.fechaFin = fechaFin;
	}
	
}
