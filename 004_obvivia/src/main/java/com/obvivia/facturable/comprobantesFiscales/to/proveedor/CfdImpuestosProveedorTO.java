/*
 * Adds two persistence ids, one for the tax row and one for its parent line, to the inherited tax
 * fields of ImpuestoConceptoDTO. It can be serialized.
 */
package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;

import java.io.Serializable;

public class CfdImpuestosProveedorTO extends ImpuestoConceptoDTO implements Serializable {

	private static final long serialVersionUID = 3517844132947102167L;
	private Integer idCfdImpuesto;
	private Integer idCfdConcepto;

	public CfdImpuestosProveedorTO() {

	}

	/**
	 * Copies a tax from another ImpuestoConceptoDTO and ties it to the given line id;
	 * idCfdImpuesto stays null. tasaSAT and base are not copied. A null impuesto argument throws
	 * NullPointerException on the first getter.
	 */
	public CfdImpuestosProveedorTO(final Integer idConcepto, final ImpuestoConceptoDTO impuesto) {
		this.setidCfdConcepto(idConcepto);
		this.setIdImpuesto(impuesto.getIdImpuesto());
		this.setTipoImpuesto(impuesto.getTipoImpuesto());
		this.setImpuesto(impuesto.getImpuesto());
		this.setDescripcion(impuesto.getDescripcion());
		this.setTasa(impuesto.getTasa());
		this.setImporte(impuesto.getImporte());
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
