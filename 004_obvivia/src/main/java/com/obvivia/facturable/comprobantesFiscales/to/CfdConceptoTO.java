package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;

public class CfdConceptoTO extends ConceptoDTO {
	private int idCfd;
	private int idCfdConcepto;

	public CfdConceptoTO() {
	}

	/**
	 * Copies the concept and links it to the CFD with the given id.
	 */
	public CfdConceptoTO(Integer idCfd, ConceptoDTO concepto) {
		super(concepto);
		// Unboxes after the concept is copied, so a null idCfd throws NullPointerException.
		// idCfdConcepto stays 0 until set.
		this.idCfd = idCfd;
	}

	public int getidCfd() {
		return idCfd;
	}

	public void setidCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public int getidCfdConcepto() {
		return idCfdConcepto;
	}

	public void setidCfdConcepto(int idCfdConcepto) {
		this.idCfdConcepto = idCfdConcepto;
	}
}
