/*
 * Names a reconciliation to run through three values: a payment account, a fiscal exercise and a
 * month. It can be built empty and filled through setters or built in one call, and the values are
 * stored as given.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;

public class RequestConciliacion {

	private CuentaPagoTO cuentaPago;
	private EjercicioTO ejercicio;
	private MesesBalanza mes;
	
	/**
	 * Leaves the account, the exercise and the month null until the setters run.
	 */
	public RequestConciliacion() {
	}
	
	public RequestConciliacion(CuentaPagoTO cuentaPago, EjercicioTO ejercicio, MesesBalanza mes) {
		this.cuentaPago = cuentaPago;
		this.ejercicio = ejercicio;
		this.mes = mes;
	}

	public CuentaPagoTO getCuentaPago() {
		return cuentaPago;
	}

	public void setCuentaPago(CuentaPagoTO cuentaPago) {
		this.cuentaPago = cuentaPago;
	}

	public EjercicioTO getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio = ejercicio;
	}

	public MesesBalanza getMes() {
		return mes;
	}

	public void setMes(MesesBalanza mes) {
		this.mes = mes;
	}

}
