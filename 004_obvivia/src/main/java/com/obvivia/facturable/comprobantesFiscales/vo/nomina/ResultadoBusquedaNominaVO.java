/*
 * Serializable bean that extends ComprobanteVO with amounts, customer data, cancellation data, two
 * policy ids and a file name. Every field is a reference type and starts null. Each field is set
 * and read only through its own getter and setter. Nothing here validates a value or derives one
 * field from another.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.nomina;

import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;

import java.io.Serializable;
import java.math.BigDecimal;

public class ResultadoBusquedaNominaVO extends ComprobanteVO implements Serializable {
	
	/**
	 * Fixed serialVersionUID; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6880809686788140165L;
	private Integer idCfd;
	/**
	 * subtotal and total are Double while percepciones, deducciones, otrosPagos and neto are
	 * BigDecimal; nothing here converts between the two types, so code that copies values in or
	 * out must use the matching type.
	 */
	private Double subtotal;
	private Double total;
	private Integer estatus;
	private String razonSocialCliente;
	private String rfcCliente;
	private String moneda;
	private String motivoCancelacion;
	/**
	 * The cancellation date is stored as a String; any date formatting or parsing happens outside
	 * this class.
	 */
	private String fechaCancelacion;
	private BigDecimal percepciones;
	private BigDecimal deducciones;
	private BigDecimal otrosPagos;
	/**
	 * neto is stored as given and is not computed from percepciones, deducciones and otrosPagos;
	 * any agreement among these four values depends on whoever sets them.
	 */
	private BigDecimal neto;
	/**
	 * The getter returns this same InfoExtraDocumentoTO reference, so changes made through it are
	 * seen by every holder of this object.
	 */
	private InfoExtraDocumentoTO infoExtra;
	private Integer idPoliza;
	private Integer idPolizaEgreso;
	private String fileName;
	
	public Double getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(Double subtotal) {
		this.subtotal = subtotal;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public Integer getEstatus() {
		return estatus;
	}
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
	public String getRazonSocialCliente() {
		return razonSocialCliente;
	}
	public void setRazonSocialCliente(String razonSocialCliente) {
		this.razonSocialCliente = razonSocialCliente;
	}
	public String getRfcCliente() {
		return rfcCliente;
	}
	public void setRfcCliente(String rfcCliente) {
		this.rfcCliente = rfcCliente;
	}
	public String getMoneda() {
		return moneda;
	}
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	public String getMotivoCancelacion() {
		return motivoCancelacion;
	}
	public void setMotivoCancelacion(String motivoCancelacion) {
		this.motivoCancelacion = motivoCancelacion;
	}
	public String getFechaCancelacion() {
		return fechaCancelacion;
	}
	public void setFechaCancelacion(String fechaCancelacion) {
		this.fechaCancelacion = fechaCancelacion;
	}
	public BigDecimal getDeducciones() {
		return deducciones;
	}
	public void setDeducciones(BigDecimal deducciones) {
		this.deducciones = deducciones;
	}
	public BigDecimal getPercepciones() {
		return percepciones;
	}
	public void setPercepciones(BigDecimal percepciones) {
		this.percepciones = percepciones;
	}
	public BigDecimal getOtrosPagos() {
		return otrosPagos;
	}
	public void setOtrosPagos(BigDecimal otrosPagos) {
		this.otrosPagos = otrosPagos;
	}
	public BigDecimal getNeto() {
		return neto;
	}
	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}
	public InfoExtraDocumentoTO getInfoExtra() {
		return infoExtra;
	}
	public void setInfoExtra(InfoExtraDocumentoTO infoExtra) {
		this.infoExtra = infoExtra;
	}
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public Integer getIdPolizaEgreso() {
		return idPolizaEgreso;
	}
	public void setIdPolizaEgreso(Integer idPolizaEgreso) {
		this.idPolizaEgreso = idPolizaEgreso;
	}
	public Integer getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	@Override
	public String toString() {
		return "ResultadoBusquedaNominaVO [idCfd=" + idCfd + ", subtotal=" + subtotal + ", total=" + total
				+ ", estatus=" + estatus + ", razonSocialCliente=" + razonSocialCliente + ", rfcCliente=" + rfcCliente
				+ ", moneda=" + moneda + ", motivoCancelacion=" + motivoCancelacion + ", fechaCancelacion="
				+ fechaCancelacion + ", percepciones=" + percepciones + ", deducciones=" + deducciones
				+ ", otrosPagos=" + otrosPagos + ", neto=" + neto + ", infoExtra=" + infoExtra + ", idPoliza="
				+ idPoliza + ", idPolizaEgreso=" + idPolizaEgreso + ", fileName=" + fileName + "]";
	}

}
