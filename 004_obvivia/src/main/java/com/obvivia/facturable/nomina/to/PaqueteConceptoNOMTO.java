/*
 * Links a concept id to a package id through its own row id, and carries an expression string
 * alongside that link. The class holds the text as given and never parses or evaluates it.
 */
package com.obvivia.facturable.nomina.to;

public class PaqueteConceptoNOMTO {

	private Integer idPaqueteConceptoNOM;
	
	private Integer idConceptoNOM;
	
	private Integer idPaqueteNOM;
	
	/**
	 * Starts null, and setExpression accepts any string, including null or empty, without checking
	 * it.
	 */
	private String expression;

	public Integer getIdPaqueteConceptoNOM() {
		return idPaqueteConceptoNOM;
	}

	public void setIdPaqueteConceptoNOM(Integer idPaqueteConceptoNOM) {
		this.idPaqueteConceptoNOM=idPaqueteConceptoNOM;
	}

	public Integer getIdConceptoNOM() {
		return idConceptoNOM;
	}

	public void setIdConceptoNOM(Integer idConceptoNOM) {
		this.idConceptoNOM=idConceptoNOM;
	}

	public Integer getIdPaqueteNOM() {
		return idPaqueteNOM;
	}

	public void setIdPaqueteNOM(Integer idPaqueteNOM) {
		this.idPaqueteNOM=idPaqueteNOM;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression=expression;
	}

	@Override
	public String toString() {
		return "PaqueteConceptoNOMTO [idPaqueteConceptoNOM="+idPaqueteConceptoNOM+", idConceptoNOM="+idConceptoNOM+", idPaqueteNOM="+idPaqueteNOM+", expression="+expression+"]";
	}
}
