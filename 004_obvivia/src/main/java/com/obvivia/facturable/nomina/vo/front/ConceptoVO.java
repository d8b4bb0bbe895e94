/*
 * Holds one concept as a plain bean that can be built empty or filled from a ConceptoNOMTO. The TO
 * constructor copies only the six scalar fields, while selected, calculo, perdedSAT and
 * configuraciones stay null until their setters run. EmpleadoConceptoVO and PaqueteConceptoVO each
 * wrap an instance, and their toString output embeds the one here.
 */
package com.obvivia.facturable.nomina.vo.front;

import com.obvivia.facturable.nomina.to.CalculoTO;
import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.to.ConfiguracionConceptoTO;
import com.obvivia.facturable.nomina.to.PerdedSATTO;

import java.io.Serializable;
import java.util.List;

/**
 * Like the other front VOs this class is Serializable, as it is held by EmpleadoConceptoVO
 * and PaqueteConceptoVO.
 */
public class ConceptoVO implements Serializable {
	private Integer idConceptoNOM;
	private Integer idTipoAfectacion;
	private String clave;
	private String nombre;
	private String descripcion;
	private Boolean sistema;
	/**
	 * A Boolean that may be null; unboxing it into a boolean without a check throws
	 * NullPointerException.
	 */
	private Boolean selected;
	private CalculoTO calculo;
	private PerdedSATTO perdedSAT;
	private List<ConfiguracionConceptoTO> configuraciones;

	/**
	 * Declared explicitly because the other constructor removes the implicit no-argument one;
	 * every field starts null.
	 */
	public ConceptoVO() {

	}

	/**
	 * Copies values field by field from the given TO, so a null argument throws
	 * NullPointerException at the first getter call.
	 */
	public ConceptoVO(ConceptoNOMTO to) {
		this.idConceptoNOM = to.getIdConceptoNOM();
		this.idTipoAfectacion = to.getIdTipoAfectacion();
		this.clave = to.getClave();
		this.nombre = to.getNombre();
		this.descripcion = to.getDescripcion();
		this.sistema = to.getSistema();
	}

	public Integer getIdConceptoNOM() {
		return idConceptoNOM;
	}

	public void setIdConceptoNOM(Integer idConceptoNOM) {
		this.idConceptoNOM = idConceptoNOM;
	}

	public Integer getIdTipoAfectacion() {
		return idTipoAfectacion;
	}

	public void setIdTipoAfectacion(Integer idTipoAfectacion) {
		this.idTipoAfectacion = idTipoAfectacion;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Boolean getSistema() {
		return sistema;
	}

	public void setSistema(Boolean sistema) {
		this.sistema = sistema;
	}

	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public CalculoTO getCalculo() {
		return calculo;
	}

	public void setCalculo(CalculoTO calculo) {
		this.calculo = calculo;
	}

	public PerdedSATTO getPerdedSAT() {
		return perdedSAT;
	}

	public void setPerdedSAT(PerdedSATTO perdedSAT) {
		this.perdedSAT = perdedSAT;
	}

	public List<ConfiguracionConceptoTO> getConfiguraciones() {
		return configuraciones;
	}

	public void setConfiguraciones(List<ConfiguracionConceptoTO> configuraciones) {
		this.configuraciones = configuraciones;
	}

	/**
	 * Concatenates every field, calling toString on calculo, perdedSAT and each list entry, so the
	 * text grows with the nested objects; null ones print as null.
	 */
	@Override
	public String toString() {
		return "ConceptoVO [idConceptoNOM=" + idConceptoNOM + ", idTipoAfectacion=" + idTipoAfectacion + ", clave="
				+ clave + ", nombre=" + nombre + ", descripcion=" + descripcion + ", sistema=" + sistema + ", selected="
				+ selected + ", calculo=" + calculo + ", perdedSAT=" + perdedSAT + ", configuraciones="
				+ configuraciones + "]";
	}
	
}
