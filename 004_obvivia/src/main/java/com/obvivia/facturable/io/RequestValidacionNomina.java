/*
 * Serializable request bean that carries one voucher, in its 3.3 form or its 4.0 form, together
 * with company, period and idAsegurado ids.
 */
package com.obvivia.facturable.io;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;

import java.io.Serializable;

public class RequestValidacionNomina implements Serializable {

	private static final long serialVersionUID = -3591442882210985413L;

	/**
	 * The 3.3 and 4.0 voucher fields are independent, and nothing here checks that exactly one of
	 * them is set.
	 */
	private Comprobante comprobante;
	private com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40;
	/**
	 * These primitive ints default to 0 when never set, unlike the Integer ids in the other
	 * requests, so 0 cannot be told apart from a missing value.
	 */
	private int idEmpresa;
	private int idPeriodo;
	private int idAsegurado;
	
	public Comprobante getComprobante() {
		return comprobante;
	}
	public void setComprobante(Comprobante comprobante) {
		this.comprobante = comprobante;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getIdPeriodo() {
		return idPeriodo;
	}
	public void setIdPeriodo(int idPeriodo) {
		this.idPeriodo = idPeriodo;
	}
	public int getIdAsegurado() {
		return idAsegurado;
	}
	public void setIdAsegurado(int idAsegurado) {
		this.idAsegurado = idAsegurado;
	}
	/**
	 * @return the comprobante40
	 */
	public com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante getComprobante40() {
		return comprobante40;
	}
	/**
	 * @param comprobante40 the comprobante40 to set
	 */
	public void setComprobante40(com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante comprobante40) {
		this.comprobante40 = comprobante40;
	}
	@Override
	public String toString() {
		// comprobante40 is not printed, so a request that holds only a 4.0 voucher prints
		// comprobante=null.
		return "RequestValidacionNomina [comprobante=" + comprobante + ", idEmpresa=" + idEmpresa + ", idPeriodo="
				+ idPeriodo + ", idAsegurado=" + idAsegurado +  "]";
	}
}
