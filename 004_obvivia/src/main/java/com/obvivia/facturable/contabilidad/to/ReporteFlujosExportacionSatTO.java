/*
 * Holds one exported row tied to a poliza and a movement: the exercise, month and date, the bank,
 * supplier and expense names and accounts, the related poliza texts, and BigDecimal amounts for
 * subtotal, iva, the retentions and the total, plus a reference, an origin id and a sort order.
 * The amounts default to BigDecimal.ZERO. Two getters, those for gastoCuenta and polizaDiario,
 * turn null into an empty string and store it, so reading them changes the object. No method
 * derives one amount from another.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ReporteFlujosExportacionSatTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer idExportacion;
	private Integer idPoliza;
	private Integer idMovimiento;
	private Integer idEmpresa;
	private Integer ejercicio;
	private Integer mes;
	/**
	 * java.util.Date is mutable, and both accessors pass the same reference through, so changing
	 * the returned date changes this row.
	 */
	private Date fecha;
	private String descripcion;
	private String bancoNombre;
	private String proveedorNombre;
	private String proveedorCuenta;
	private String gastoCuenta;
	private String gastoNombre;
	private String polizaDiario;
	private String polizaEgreso;	
	/**
	 * These defaults use BigDecimal.ZERO (scale 0), while the other transfer objects here start at
	 * 0.0. equals between the two zeros is false, so compare amounts with compareTo.
	 */
	private BigDecimal subtotal = BigDecimal.ZERO;
	private BigDecimal iva = BigDecimal.ZERO;
	private BigDecimal ivaRetencion = BigDecimal.ZERO;
	private BigDecimal isrRetencion = BigDecimal.ZERO;
	/**
	 * total is independent of the other amounts. For example, setting subtotal 100, iva 16 and
	 * ivaRetencion 10.67 leaves total at 0 until setTotal is called.
	 */
	private BigDecimal total = BigDecimal.ZERO;
	private String referencia;
	private Integer idOrigen;
	/**
	 * Sort position for the row, stored as given. Nothing in this class orders rows by it.
	 */
	private Integer orden;
	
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
	public Integer getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(Integer idMovimiento) {
		this.idMovimiento = idMovimiento;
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
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getBancoNombre() {
		return bancoNombre;
	}
	public void setBancoNombre(String bancoNombre) {
		this.bancoNombre = bancoNombre;
	}
	public String getProveedorNombre() {
		return proveedorNombre;
	}
	public void setProveedorNombre(String proveedorNombre) {
		this.proveedorNombre = proveedorNombre;
	}
	public String getProveedorCuenta() {
		return proveedorCuenta;
	}
	public void setProveedorCuenta(String proveedorCuenta) {
		this.proveedorCuenta = proveedorCuenta;
	}
	/**
	 * Replaces null with "" and keeps that value, so after the first call the field stays non-null
	 * until setGastoCuenta is passed null again.
	 */
	public String getGastoCuenta() {
		if(gastoCuenta==null){
			gastoCuenta = "";
		}
		return gastoCuenta;
	}
	public void setGastoCuenta(String gastoCuenta) {
		this.gastoCuenta = gastoCuenta;
	}
	
	public String getGastoNombre() {
		return gastoNombre;
	}
	public void setGastoNombre(String gastoNombre) {
		this.gastoNombre = gastoNombre;
	}
	/**
	 * Follows the same null-to-empty rule as getGastoCuenta. getPolizaEgreso has no such rule and
	 * can return null.
	 */
	public String getPolizaDiario() {
		if(polizaDiario==null){
			polizaDiario = "";
		}
		return polizaDiario;
	}
	public void setPolizaDiario(String polizaDiario) {
		this.polizaDiario = polizaDiario;
	}
	public String getPolizaEgreso() {
		return polizaEgreso;
	}
	public void setPolizaEgreso(String polizaEgreso) {
		this.polizaEgreso = polizaEgreso;
	}
	public BigDecimal getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}
	public BigDecimal getIva() {
		return iva;
	}
	public void setIva(BigDecimal iva) {
		this.iva = iva;
	}
	public BigDecimal getIvaRetencion() {
		return ivaRetencion;
	}
	public void setIvaRetencion(BigDecimal ivaRetencion) {
		this.ivaRetencion = ivaRetencion;
	}
	public BigDecimal getIsrRetencion() {
		return isrRetencion;
	}
	public void setIsrRetencion(BigDecimal isrRetencion) {
		this.isrRetencion = isrRetencion;
	}
	public Integer getOrden() {
		return orden;
	}
	public void setOrden(Integer orden) {
		this.orden = orden;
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
	 * @return the idOrigen
	 */
	public Integer getIdOrigen() {
		return idOrigen;
	}
	/**
	 * @param idOrigen the idOrigen to set
	 */
	public void setIdOrigen(Integer idOrigen) {
		this.idOrigen = idOrigen;
	}
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}	
	
	public BigDecimal getTotal() {
		return total;
	}
	public void setTotal(BigDecimal total) {
		this.total = total;
	}
	/**
	 * Reads the fields directly rather than through the getters, so gastoCuenta and polizaDiario
	 * print as null until their getters have run once.
	 */
	@Override
	public String toString() {
		return "ReporteFlujosExportacionSatTO [idExportacion=" + idExportacion + ",idPoliza=" + idPoliza
				+ ", idMovimiento="+ idMovimiento + ", ejercicio=" + ejercicio + ", mes=" + mes + ", fecha="+ fecha 
				+ ",descripcion="+descripcion+ ", bancoNombre="+ bancoNombre 
				+ ", proveedorNombre="+proveedorNombre + ", proveedorCuenta="+proveedorCuenta
				+ ", gastoCuenta="+ gastoCuenta+ ", gastoNombre="+gastoNombre 
				+ ", polizaDiario="+ polizaDiario + ", polizaEgreso="+polizaEgreso + ", subtotal="+subtotal
				+ ", iva="+iva + ", IvaRetencion="+ivaRetencion + ", isrRetencion="+isrRetencion   
				+ ", referencia="+referencia +", idOrigen="+idOrigen+", orden="+orden 
				+ ", idEmpresa="+idEmpresa+ ", total="+total+ "]";
	}
	
	
}
