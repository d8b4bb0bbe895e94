/*
 * Holds one exported DIOT row: the poliza it comes from, the exercise, month and day, the
 * counterparty RFC and account, and BigDecimal totals per tax rate, exemption, import, retention
 * and refund, plus two references, a DIOT type and the company. Every total is initialised to
 * zero, so add can be called on any total of a new instance without a null check. Only a setter
 * that is passed null makes a total null. No method computes anything; the class only stores and
 * prints values.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReporteDiotExportacionSatTO implements Serializable {

	/**
	 * If a field is added while this id is kept, instances deserialized from older data get null
	 * for it. Field initializers such as the zero totals do not run during deserialization.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer idExportacion;
	private Integer idPoliza;
	private Integer ejercicio;
	private Integer mes;
	private Integer dia;	
	/**
	 * The RFC and the account number are plain strings, with no format check in this class.
	 */
	private String rfc;
	private String noCuenta;
	/**
	 * The zeros are built from "0.0" (scale 1), so equals against BigDecimal.ZERO returns false
	 * and comparisons need compareTo. Sums keep a scale of at least 1; for example, 0.0 plus 16
	 * gives 16.0.
	 */
	private BigDecimal totalIva16=new BigDecimal("0.0");
	private BigDecimal totalIva0=new BigDecimal("0.0");
	private BigDecimal totalIvaExcento=new BigDecimal("0.0");
	private BigDecimal totalImportacion=new BigDecimal("0.0");
	private BigDecimal totalRetencionIVA=new BigDecimal("0.0");
	private BigDecimal totalRetencionISR=new BigDecimal("0.0");
	private BigDecimal totalIvaND=new BigDecimal("0.0");	
	private BigDecimal totalDevolucion=new BigDecimal("0.0");
	private BigDecimal totalIvaPagado=new BigDecimal("0.0");
	private String referencia;
	private String referencia2;
	/**
	 * Numeric type code for the row, stored as given. This class attaches no meaning to its
	 * values.
	 */
	private Integer tipoDIOT;
	private Integer idEmpresa;
	
	/**
	 * Declared after the other totals but defaulted the same way, so it also starts at 0.0 rather
	 * than null.
	 */
	private BigDecimal totalIva8= new BigDecimal("0.0");
	
	
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}	
	
	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
	public Integer getDia() {
		return dia;
	}
	public void setDia(Integer dia) {
		this.dia = dia;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getNoCuenta() {
		return noCuenta;
	}
	public void setNoCuenta(String noCuenta) {
		this.noCuenta = noCuenta;
	}
	public BigDecimal getTotalIva16() {
		return totalIva16;
	}
	public void setTotalIva16(BigDecimal totalIva16) {
		this.totalIva16 = totalIva16;
	}
	public BigDecimal getTotalIva0() {
		return totalIva0;
	}
	public void setTotalIva0(BigDecimal totalIva0) {
		this.totalIva0 = totalIva0;
	}
	public BigDecimal getTotalIvaExcento() {
		return totalIvaExcento;
	}
	public void setTotalIvaExcento(BigDecimal totalIvaExcento) {
		this.totalIvaExcento = totalIvaExcento;
	}
	public BigDecimal getTotalImportacion() {
		return totalImportacion;
	}
	public void setTotalImportacion(BigDecimal totalImportacion) {
		this.totalImportacion = totalImportacion;
	}

	public BigDecimal getTotalDevolucion() {
		return totalDevolucion;
	}
	public void setTotalDevolucion(BigDecimal totalDevolucion) {
		this.totalDevolucion = totalDevolucion;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}	

	public BigDecimal getTotalRetencionIVA() {
		return totalRetencionIVA;
	}
	/**
	 * The parameter name differs from the field, but this setter writes totalRetencionIVA, which
	 * is separate from totalRetencionISR.
	 */
	public void setTotalRetencionIVA(BigDecimal totalRetencion) {
		this.totalRetencionIVA = totalRetencion;
	}
	
	public BigDecimal getTotalRetencionISR() {
		return totalRetencionISR;
	}
	public void setTotalRetencionISR(BigDecimal totalRetencionISR) {
		this.totalRetencionISR = totalRetencionISR;
	}
	
	

	public BigDecimal getTotalIvaPagado() {
		return totalIvaPagado;
	}
	public void setTotalIvaPagado(BigDecimal totalIvaPagado) {
		this.totalIvaPagado = totalIvaPagado;
	}
	/**
	 * @return the totalIvaND
	 */
	public BigDecimal getTotalIvaND() {
		return totalIvaND;
	}
	/**
	 * @param totalIvaND the totalIvaND to set
	 */
	public void setTotalIvaND(BigDecimal totalIvaND) {
		this.totalIvaND = totalIvaND;
	}
	/**
	 * @return the referencia
	 */
	public String getReferencia() {
		return referencia;
	}
	/**
	 * @param referencia the referencia to set
	 */
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	/**
	 * @return the referencia2
	 */
	public String getReferencia2() {
		return referencia2;
	}
	/**
	 * @param referencia2 the referencia2 to set
	 */
	public void setReferencia2(String referencia2) {
		this.referencia2 = referencia2;
	}
	/**
	 * @return the tipoDIOT
	 */
	public Integer getTipoDIOT() {
		return tipoDIOT;
	}
	/**
	 * @param tipoDIOT the tipoDIOT to set
	 */
	public void setTipoDIOT(Integer tipoDIOT) {
		this.tipoDIOT = tipoDIOT;
	}
	/**
	 * @return the totalIva8
	 */
	public BigDecimal getTotalIva8() {
		return totalIva8;
	}
	/**
	 * @param totalIva8 the totalIva8 to set
	 */
	public void setTotalIva8(BigDecimal totalIva8) {
		this.totalIva8 = totalIva8;
	}
	/**
	 * Prints every field except referencia, referencia2, tipoDIOT, totalRetencionISR and
	 * totalIvaND. totalRetencionIVA appears under the label totalRetencion.
	 */
	@Override
	public String toString() {
		return "ReporteDiotExportacionSatTO [idExportacion= "+idExportacion+",idPoliza="+idPoliza+", ejercicio=" + ejercicio
				+ ", mes=" + mes + ", dia=" + dia
				+ ", rfc=" + rfc + ", noCuenta="+ noCuenta + ", totalIva16=" + totalIva16
				+ ", totalIva0=" + totalIva0 + ", totalIvaExcento="+ totalIvaExcento+  ", totalImportacion="+ totalImportacion
				+ ", totalRetencion=" + totalRetencionIVA + ", totalDevolucion=" + totalDevolucion+" , totalIvaPagado="+totalIvaPagado 
				+ ", totalIva8="+ totalIva8 + ", idEmpresa="+idEmpresa + "]";
	}	
}
