/*
 * Pairs one ConceptoVO with the Integer ids idPaqueteConceptoNOM and idPaqueteNOM, an expression
 * string and a selected flag, mirroring EmpleadoConceptoVO with idPaqueteNOM in place of
 * idEmpleado. All fields start null, and setters store values unchecked.
 */
package com.obvivia.facturable.nomina.vo.front;

import java.io.Serializable;

public class PaqueteConceptoVO implements Serializable {
	private static final long serialVersionUID = 4817451719913857374L;

	private ConceptoVO concepto;
	private Integer idPaqueteConceptoNOM;
	/**
	 * PaqueteVO holds a list of these and has its own idPaqueteNOM; nothing here keeps the two ids
	 * equal.
	 */
	private Integer idPaqueteNOM;
	private String expression;
	/**
	 * Nullable Boolean, so callers that unbox it must check for null first.
	 */
	private Boolean selected;

	public ConceptoVO getConcepto() {
		return concepto;
	}

	public void setConcepto(ConceptoVO concepto) {
		this.concepto = concepto;
	}

	public Integer getIdPaqueteConceptoNOM() {
		return idPaqueteConceptoNOM;
	}

	public void setIdPaqueteConceptoNOM(Integer idPaqueteConceptoNOM) {
		this.idPaqueteConceptoNOM = idPaqueteConceptoNOM;
	}

	public Integer getIdPaqueteNOM() {
		return idPaqueteNOM;
	}

	public void setIdPaqueteNOM(Integer idPaqueteNOM) {
		this.idPaqueteNOM = idPaqueteNOM;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "PaqueteConceptoVO [concepto=" + concepto + ", idPaqueteConceptoNOM=" + idPaqueteConceptoNOM
				+ ", idPaqueteNOM=" + idPaqueteNOM + ", expression=" + expression + ", selected=" + selected + "]";
	}

}
