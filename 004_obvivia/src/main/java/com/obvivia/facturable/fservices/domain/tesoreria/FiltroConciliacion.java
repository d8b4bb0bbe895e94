/*
 * Holds the criteria for a reconciliation query as four integers: the payment account, the year,
 * the month and the branch id. It can be built empty and filled through setters, or built at once.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

public class FiltroConciliacion {
	
	private int cuentaPago;
	private int anio;
	private int mes;
	private int sucursalId;

	/**
	 * Leaves all four criteria at zero.
	 */
	public FiltroConciliacion () {}
	
	/**
	 * All four parameters are int, so passing them in the wrong order still compiles; the order is
	 * account, year, month, branch.
	 */
	public FiltroConciliacion (int cuentaPago, int anio, int mes, int sucursalId) {
		this.cuentaPago = cuentaPago;
		this.anio = anio;
		this.mes = mes;
		this.sucursalId = sucursalId;
	}
	
	public int getCuentaPago() {
		return cuentaPago;
	}
	
	public void setCuentaPago(int cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	
	public int getAnio() {
		return anio;
	}
	
	public void setAnio(int anio) {
		this.anio = anio;
	}
	
	public int getMes() {
		return mes;
	}
	
	public void setMes(int mes) {
		this.mes = mes;
	}
	
	public int getSucursalId() {
		return sucursalId;
	}
	
	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}

}
