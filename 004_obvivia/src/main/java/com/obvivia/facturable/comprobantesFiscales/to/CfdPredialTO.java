/*
 * Serializable holder that ties a number string to a concept through idCfdConcepto, under its own
 * id.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class CfdPredialTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor sets nothing, so all three fields start as null.
	 */
	private Integer idCfdPredial;
	private Integer idCfdConcepto;
	private String numero;

	
	public CfdPredialTO() {
		super();
	}

	public Integer getidCfdPredial() {
		return idCfdPredial;
	}


	public void setidCfdPredial(Integer idCfdPredial) {
		this.idCfdPredial = idCfdPredial;
	}

	public Integer getidCfdConcepto() {
		return idCfdConcepto;
	}

	public void setidCfdConcepto(Integer idCfdConcepto) {
		this.idCfdConcepto = idCfdConcepto;
	}

	public String getnumero() {
		return numero;
	}

	public void setnumero(String numero) {
		this.numero = numero;
	}

	
}
