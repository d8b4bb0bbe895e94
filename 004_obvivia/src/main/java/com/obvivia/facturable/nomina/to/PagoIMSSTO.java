/*
 * Records a payment tied to an asegurado id. It holds four java.util.Date milestones (registro,
 * avisoPago, pago, vencimiento), an integer estatus and a rutaComprobante string. It only stores
 * values: no method validates the dates, orders them or interprets the estatus code.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.util.Date;

public class PagoIMSSTO implements Serializable {

	private static final long serialVersionUID=7470448621760931775L;
	
	private Integer idPago, idAsegurado;
	
	/**
	 * Date objects are mutable and the getters return them as stored, so a caller that modifies a
	 * returned Date also modifies this object.
	 */
	private Date registro, avisoPago, pago, vencimiento;
	
	private Integer estatus;
	
	private String rutaComprobante;

	public Integer getIdPago() {
		return idPago;
	}

	public void setIdPago(Integer idPago) {
		this.idPago=idPago;
	}

	public Integer getIdAsegurado() {
		return idAsegurado;
	}

	public void setIdAsegurado(Integer idAsegurado) {
		this.idAsegurado=idAsegurado;
	}

	public Date getAvisoPago() {
		return avisoPago;
	}

	public void setAvisoPago(Date avisoPago) {
		this.avisoPago=avisoPago;
	}

	public Date getPago() {
		return pago;
	}

	public void setPago(Date pago) {
		this.pago=pago;
	}

	public Date getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(Date vencimiento) {
		this.vencimiento=vencimiento;
	}

	public Integer getEstatus() {
		return estatus;
	}

	public void setEstatus(Integer estatus) {
		this.estatus=estatus;
	}

	public String getRutaComprobante() {
		return rutaComprobante;
	}

	public void setRutaComprobante(String rutaComprobante) {
		this.rutaComprobante=rutaComprobante;
	}

	public Date getRegistro() {
		return registro;
	}

	public void setRegistro(Date registro) {
		this.registro=registro;
	}
	
}
