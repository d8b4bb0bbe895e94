/*
 * Describes one accounting movement as carried in an SAT export: the entry number, its voucher and
 * account, debit and credit amounts, exchange rate and currency, references, and the export id.
 * All fields are object types that start null, including the amounts, so a reader must handle a
 * missing charge or credit. The account id, number and name are stored side by side, and nothing
 * here keeps them consistent.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class MovimientoExportacionSatTO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private Integer idMovimiento;
	private Integer noMovimiento;
	private Integer idPoliza;
	private Integer idCuenta;
	private String noCuenta;
	/**
	 * The amounts are BigDecimal, so equality depends on scale: 10.0 and 10.00 are not equal under
	 * equals, while compareTo returns 0.
	 */
	private BigDecimal cargo;
	private BigDecimal abono;
	private String referencia;	
	private BigDecimal tipoCambio;
	private String moneda;
	private Integer idExportacion;
	private String nombreCuenta;
	private String referencia2;
	private Integer idMoneda;
	private Integer tipoDIOT;
	private Integer idOrigen;
	/**
	 * idUnidad and idCentro are Integer here, so unset means null, whereas MovimientoTO keeps them
	 * as int; passing a null one to MovimientoTO's int setters throws NullPointerException on
	 * unboxing.
	 */
	private Integer idUnidad;
	private Integer idCentro;
	
		
	public Integer getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(Integer idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public Integer getNoMovimiento() {
		return noMovimiento;
	}
	public void setNoMovimiento(Integer noMovimiento) {
		this.noMovimiento = noMovimiento;
	}
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public String getNoCuenta() {
		return noCuenta;
	}
	public void setNoCuenta(String noCuenta) {
		this.noCuenta = noCuenta;
	}
	public BigDecimal getCargo() {
		return cargo;
	}
	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}
	public BigDecimal getAbono() {
		return abono;
	}
	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	public String getMoneda() {
		return moneda;
	}
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}	
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public String getNombreCuenta() {
		return nombreCuenta;
	}
	public void setNombreCuenta(String nombreCuenta) {
		this.nombreCuenta = nombreCuenta;
	}
	public String getReferencia2() {
		return referencia2;
	}
	public void setReferencia2(String referencia2) {
		this.referencia2 = referencia2;
	}
	public Integer getIdMoneda() {
		return idMoneda;
	}
	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}
			
	public Integer getTipoDIOT() {
		return tipoDIOT;
	}
	public void setTipoDIOT(Integer tipoDIOT) {
		this.tipoDIOT = tipoDIOT;
	}
	
	public Integer getIdOrigen() {
		return idOrigen;
	}
	public void setIdOrigen(Integer idOrigen) {
		this.idOrigen = idOrigen;
	}
	/**
	 * The text covers identity, amounts, rate, currency, DIOT type and origin; account number and
	 * name, referencia2, idMoneda, idExportacion, idUnidad and idCentro are not printed.
	 */
	@Override
	public String toString() {
		return "MovimientoExportacionSatTO [idMovimiento=" + idMovimiento + ", noMovimiento=" + noMovimiento + 
				", idPoliza="+ idPoliza+ ", idCuenta=" + idCuenta + 				
				", cargo=" + cargo + ", abono=" + abono + ", referencia=" + referencia+ ", tipoCambio=" + tipoCambio + 
				", moneda="+ moneda +", TipoDIOT = "+ tipoDIOT  +", idOrigen = " + idOrigen+"]";
	}
	public Integer getIdUnidad() {
		return idUnidad;
	}
	public void setIdUnidad(Integer idUnidad) {
		this.idUnidad = idUnidad;
	}
	public Integer getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(Integer idCentro) {
		this.idCentro = idCentro;
	}
}
