/*
 * Carries a client id, a document type id and a list of status ids as a serializable filter with
 * plain accessors.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FiltroReferenciasVO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Integer idCliente;
	private Integer idTipoComprobante;
	private List<Integer> estatus;
	
	public FiltroReferenciasVO() {
		// Starts with an empty list so getEstatus is non-null unless setEstatus(null) is called;
		// the getter returns this same list, so callers can add to it directly.
		this.estatus = new ArrayList<>();
	}
	
	public Integer getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}
	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}
	public List<Integer> getEstatus() {
		return estatus;
	}
	public void setEstatus(List<Integer> estatus) {
		this.estatus = estatus;
	}

}
