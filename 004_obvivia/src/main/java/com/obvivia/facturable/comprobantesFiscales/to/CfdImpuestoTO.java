/*
 * Holds one tax row of a comprobante, adding a tax id and a concept id (both 0 by default) to the
 * concept tax fields it extends; the second constructor copies every tax field from an
 * ImpuestoConceptoDTO.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;

public class CfdImpuestoTO extends ImpuestoConceptoDTO{
	
	private Integer idCfdImpuesto = 0;
	private Integer idCfdConcepto = 0;
	
	public CfdImpuestoTO() {
	}
	
	/**
	 * The concept id is kept only when it is positive, so null, 0 or a negative value leaves 0;
	 * idCfdImpuesto is never copied and stays 0, and a null impuesto throws NullPointerException.
	 */
	public CfdImpuestoTO(Integer idConcepto, ImpuestoConceptoDTO impuesto) {

		if (idConcepto != null && idConcepto > 0)
			this.idCfdConcepto = idConcepto;

		this.setIdImpuesto(impuesto.getIdImpuesto());
		this.setImpuesto(impuesto.getImpuesto());
		this.setTipoImpuesto(impuesto.getTipoImpuesto());
		this.setTipoImpuestoSAT(impuesto.getTipoImpuestoSAT());
		this.setDescripcion(impuesto.getDescripcion());
		this.setTasa(impuesto.getTasa());
		this.setTasaSAT(impuesto.getTasaSAT());
		this.setImporte(impuesto.getImporte());
		this.setBase(impuesto.getBase());
		this.setAfectaBase(impuesto.isAfectaBase());
		this.setTipoFactor(impuesto.getTipoFactor());
	}

	public Integer getidCfdImpuesto() {
		return idCfdImpuesto;
	}

	public void setidCfdImpuesto(Integer idCfdImpuesto) {
		this.idCfdImpuesto = idCfdImpuesto;
	}

	public Integer getidCfdConcepto() {
		return idCfdConcepto;
	}

	public void setidCfdConcepto(Integer idCfdConcepto) {
		this.idCfdConcepto = idCfdConcepto;
	}

	

	

}
