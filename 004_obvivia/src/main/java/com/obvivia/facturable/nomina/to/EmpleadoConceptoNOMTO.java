/*
 * Assigns a concept, referenced by idConceptoNOM, to one employee, with its own id and an
 * expression string. No constructor or initializer is declared, so every field starts null.
 */
package com.obvivia.facturable.nomina.to;

public class EmpleadoConceptoNOMTO {
    private Integer idEmpleadoConceptoNOM;
    private Integer idConceptoNOM;
    private Integer idEmpleado;
    /**
     * Held as raw text; this class neither parses nor evaluates it.
     */
    private String expression;

    public Integer getIdEmpleadoConceptoNOM() {
        return idEmpleadoConceptoNOM;
    }

    public void setIdEmpleadoConceptoNOM(Integer idEmpleadoConceptoNOM) {
        this.idEmpleadoConceptoNOM = idEmpleadoConceptoNOM;
    }

    public Integer getIdConceptoNOM() {
        return idConceptoNOM;
    }

    public void setIdConceptoNOM(Integer idConceptoNOM) {
        this.idConceptoNOM = idConceptoNOM;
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

	/**
	 * Prints all four fields, including the full expression text.
	 */
	@Override
	public String toString() {
		return "EmpleadoConceptoNOMTO [idEmpleadoConceptoNOM=" + idEmpleadoConceptoNOM + ", idConceptoNOM="
				+ idConceptoNOM + ", idEmpleado=" + idEmpleado + ", expression=" + expression + "]";
	}
    
    
}
