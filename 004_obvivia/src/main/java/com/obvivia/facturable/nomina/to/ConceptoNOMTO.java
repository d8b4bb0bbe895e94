/*
 * Holds one concept record as nine boxed fields with plain getters and setters. A second
 * constructor flattens a ConceptoVO: it copies its simple values and pulls the ids out of the VO's
 * nested PerdedSAT and Calculo objects into top-level integers. Nothing is validated or given a
 * default, so a field is null until a constructor or setter fills it.
 */
package com.obvivia.facturable.nomina.to;

import com.obvivia.facturable.nomina.vo.front.ConceptoVO;

public class ConceptoNOMTO {
    private Integer idConceptoNOM;
    private Integer idTipoAfectacion;
    private Integer idPerdedSAT;
    private Integer idCalculo;
    private String clave;
    private String nombre;
    private String descripcion;
    /**
     * The ConceptoVO constructor does not fill this field, so it stays null until setActivo is
     * called.
     */
    private Boolean activo;
    private Boolean sistema;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public ConceptoNOMTO() {
    }

    /**
     * idTipoAfectacion and idPerdedSAT both come from the same getPerdedSAT() object, and
     * idCalculo comes from getCalculo(). A null concepto, PerdedSAT or Calculo therefore throws
     * NullPointerException partway through construction. Boxed ids are copied as they are, so null
     * ids stay null.
     */
    public ConceptoNOMTO(ConceptoVO concepto) {
        this.idConceptoNOM = concepto.getIdConceptoNOM();
        this.idTipoAfectacion = concepto.getPerdedSAT().getIdTipoAfectacion();
        this.idPerdedSAT = concepto.getPerdedSAT().getIdPerdedSAT();
        this.idCalculo = concepto.getCalculo().getIdCalculo();
        this.clave = concepto.getClave();
        this.nombre = concepto.getNombre();
        this.descripcion = concepto.getDescripcion();
        this.sistema = concepto.getSistema();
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

    public Integer getIdPerdedSAT() {
        return idPerdedSAT;
    }

    public void setIdPerdedSAT(Integer idPerdedSAT) {
        this.idPerdedSAT = idPerdedSAT;
    }

    public Integer getIdCalculo() {
        return idCalculo;
    }

    public void setIdCalculo(Integer idCalculo) {
        this.idCalculo = idCalculo;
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

    public Boolean getActivo() {
        return activo;
    }

    public void setActivo(Boolean activo) {
        this.activo = activo;
    }

    public Boolean getSistema() {
        return sistema;
    }

    public void setSistema(Boolean sistema) {
        this.sistema = sistema;
    }

	/**
	 * Prints all nine fields for logging; null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "ConceptoNOMTO [idConceptoNOM=" + idConceptoNOM + ", idTipoAfectacion=" + idTipoAfectacion
				+ ", idPerdedSAT=" + idPerdedSAT + ", idCalculo=" + idCalculo + ", clave=" + clave + ", nombre="
				+ nombre + ", descripcion=" + descripcion + ", activo=" + activo + ", sistema=" + sistema + "]";
	}
    
    
}
