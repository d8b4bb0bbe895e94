/*
 * Represents one extra payment line: ids for the payment, employee, periodicity and payment type,
 * a clave and concepto text, and a BigDecimal amount. Getters and setters store and return values
 * unchanged. toString prints all seven fields, showing "null" for any that are unset.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class OtroPagoTO implements Serializable {

	private static final long serialVersionUID=-3501302345487348396L;

	/**
	 * Four Integer fields share one declaration, but each defaults to null on its own and each
	 * setter accepts null.
	 */
	private Integer idOtroPago, idEmpleado, idPeriodicidad, idTipoOtroPago;
	
	private String clave, concepto;

	/**
	 * BigDecimal keeps exact decimal amounts, so compare values with compareTo rather than equals,
	 * because equals treats 1.0 and 1.00 as different.
	 */
	private BigDecimal importe;
	

	public Integer getIdOtroPago() {
		return idOtroPago;
	}
	

	public void setIdOtroPago(Integer idOtroPago) {
		this.idOtroPago=idOtroPago;
	}
	

	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	

	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado=idEmpleado;
	}
	

	public Integer getIdTipoOtroPago() {
		return idTipoOtroPago;
	}
	

	public void setIdTipoOtroPago(Integer idTipoOtroPago) {
		this.idTipoOtroPago=idTipoOtroPago;
	}
	

	public String getClave() {
		return clave;
	}
	

	public void setClave(String clave) {
		this.clave=clave;
	}
	

	public String getConcepto() {
		return concepto;
	}

	public void setConcepto(String concepto) {
		this.concepto=concepto;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe=importe;
	}


	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}


	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad=idPeriodicidad;
	}


	@Override
	public String toString() {
		return "OtroPagoTO [idOtroPago="+idOtroPago+", idEmpleado="+idEmpleado+", idPeriodicidad="+idPeriodicidad+", idTipoOtroPago="+idTipoOtroPago+", clave="+clave+", concepto="+concepto+", importe="+importe+"]";
	}

	
}
