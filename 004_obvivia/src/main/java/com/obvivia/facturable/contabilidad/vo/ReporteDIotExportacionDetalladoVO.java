package com.obvivia.facturable.contabilidad.vo;

import java.math.BigDecimal;

public class ReporteDIotExportacionDetalladoVO {

	private String descripcion;
	private int dia;
	private int ejercicio;
	/**
	 * idEmpresa and idExportacion are boxed and may be null. idPoliza, dia, mes and ejercicio are
	 * primitives and read 0 when unset.
	 */
	private Integer idEmpresa;
	private Integer idExportacion;
	private int idPoliza;
	/**
	 * All amounts are BigDecimal and null until set. Summing rows with add needs a zero in place
	 * of null, since add(null) throws NullPointerException.
	 */
	private BigDecimal importe;
	private BigDecimal iva;
	private int mes;
	private String noCuenta;
	private String numeroPoliza;
	private String referencia;
	private String referencia2;
	/**
	 * Held as given. Nothing here checks its length or format.
	 */
	private String rfc;
	/**
	 * Plain text. Nothing here limits it to a fixed set of values.
	 */
	private String tipoDIOT;
	private BigDecimal total;
	private BigDecimal totalRetencionISR;
	private BigDecimal totalRetencionIVA;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getDia() {
		return dia;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}
	public int getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public int getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(int idPoliza) {
		this.idPoliza = idPoliza;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public BigDecimal getIva() {
		return iva;
	}
	public void setIva(BigDecimal iva) {
		this.iva = iva;
	}
	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}
	public String getNoCuenta() {
		return noCuenta;
	}
	public void setNoCuenta(String noCuenta) {
		this.noCuenta = noCuenta;
	}
	public String getNumeroPoliza() {
		return numeroPoliza;
	}
	public void setNumeroPoliza(String numeroPoliza) {
		this.numeroPoliza = numeroPoliza;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getReferencia2() {
		return referencia2;
	}
	public void setReferencia2(String referencia2) {
		this.referencia2 = referencia2;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getTipoDIOT() {
		return tipoDIOT;
	}
	public void setTipoDIOT(String tipoDIOT) {
		this.tipoDIOT = tipoDIOT;
	}
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	public BigDecimal getTotalRetencionISR() {
		return totalRetencionISR;
	}
	public void setTotalRetencionISR(BigDecimal totalRetencionISR) {
		this.totalRetencionISR = totalRetencionISR;
	}
	public BigDecimal getTotalRetencionIVA() {
		return totalRetencionIVA;
	}
	public void setTotalRetencionIVA(BigDecimal totalRetencionIVA) {
		this.totalRetencionIVA = totalRetencionIVA;
	}
}
