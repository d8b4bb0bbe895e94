/*
 * Serializable bean for an accounting concept, holding its id, key and name. All three fields are
 * null until set.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class ConceptoContableTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer idConceptoContable;
	private String cncClave;
	private String nombre;

	public Integer getIdConceptoContable() {
		return idConceptoContable;
	}
	public void setIdConceptoContable(Integer idConceptoContable) {
		this.idConceptoContable = idConceptoContable;
	}
	public String getCncClave() {
		return cncClave;
	}
	public void setCncClave(String cncClave) {
		this.cncClave = cncClave;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	/**
	 * Prints all three fields. A null value shows as the text "null".
	 */
	@Override
	public String toString() {
		return "ConceptoContableTO [idConceptoContable=" + idConceptoContable + ", cncClave=" + cncClave + ", nombre="
				+ nombre + "]";
	}
	
}
