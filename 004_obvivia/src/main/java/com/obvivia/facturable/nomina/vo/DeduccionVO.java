package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.to.DeduccionTO;

/**
 * A deduction: a type string kept beside its transfer object.
 */
public class DeduccionVO {

	private String tipo;
	private DeduccionTO to;

	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public DeduccionTO getTo() {
		return to;
	}
	public void setTo(DeduccionTO to) {
		this.to = to;
	}
}
