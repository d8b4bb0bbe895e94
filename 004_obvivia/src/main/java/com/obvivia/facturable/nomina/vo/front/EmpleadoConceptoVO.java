/*
 * Pairs one ConceptoVO with the Integer ids idEmpleadoConceptoNOM and idEmpleado, an expression
 * string and a selected flag. It is a plain holder with no checks, and every field starts null.
 */
package com.obvivia.facturable.nomina.vo.front;

import java.io.Serializable;

public class EmpleadoConceptoVO implements Serializable{
	private static final long serialVersionUID = -2323640514347618956L;
	
	private ConceptoVO concepto;
	private Integer idEmpleadoConceptoNOM;
	private Integer idEmpleado;
	/**
	 * Stored as free text; nothing in this class parses or validates it.
	 */
	private String expression;
	private Boolean selected;
	
	public ConceptoVO getConcepto() {
		return concepto;
	}
	
	public void setConcepto(ConceptoVO concepto) {
		this.concepto = concepto;
	}
	
	public Integer getIdEmpleadoConceptoNOM() {
		return idEmpleadoConceptoNOM;
	}
	
	public void setIdEmpleadoConceptoNOM(Integer idEmpleadoConceptoNOM) {
		this.idEmpleadoConceptoNOM = idEmpleadoConceptoNOM;
	}
	
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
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

	/**
	 * Embeds the full ConceptoVO text, so this output also carries that concept's nested calculo,
	 * perdedSAT and configuraciones values.
	 */
	@Override
	public String toString() {
		return "EmpleadoConceptoVO [concepto=" + concepto + ", idEmpleadoConceptoNOM=" + idEmpleadoConceptoNOM
				+ ", idEmpleado=" + idEmpleado + ", expression=" + expression + ", selected=" + selected + "]";
	}
}
