/*
 * Serializable holder for one accounting heading: its id and key, its description texts, several
 * integer grouping codes, an expense flag, an operation code and an active flag. Every field is a
 * wrapper type, so any value left unset stays null rather than taking a primitive default.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class RubroContableTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Its setter below takes a parameter named idRubro, and toString prints this value under the
	 * label idRubro.
	 */
	private Integer idRubroContable;
	private String cveRubro;
	private String descripcion;
	private Integer rubroGeneral;
	private Integer grupo;
	private Integer clasificacion;
	/**
	 * As a Boolean this flag has three states, so callers that unbox it must handle null.
	 */
	private Boolean gasto;
	private String tituloGrupo;
	private String descripcionParaElTotal;
	/**
	 * Its getter and setter are split apart in the class, with getActivo and setActivo between
	 * them.
	 */
	private Integer operacion;
	private Boolean activo;
	
	
    public Integer getIdRubroContable() {
        return idRubroContable;
    }
    public void setIdRubroContable(Integer idRubro) {
        this.idRubroContable = idRubro;
    }
	public String getCveRubro() {
		return cveRubro;
	}
	public void setCveRubro(String cveRubro) {
		this.cveRubro = cveRubro;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getRubroGeneral() {
		return rubroGeneral;
	}
	public void setRubroGeneral(Integer rubroGeneral) {
		this.rubroGeneral = rubroGeneral;
	}
	public Integer getGrupo() {
		return grupo;
	}
	public void setGrupo(Integer grupo) {
		this.grupo = grupo;
	}
	public Integer getClasificacion() {
		return clasificacion;
	}
	public void setClasificacion(Integer clasificacion) {
		this.clasificacion = clasificacion;
	}
	public Boolean getGasto() {
		return gasto;
	}
	public void setGasto(Boolean gasto) {
		this.gasto = gasto;
	}
	
	public String getTituloGrupo() {
		return tituloGrupo;
	}
	public void setTituloGrupo(String tituloGrupo) {
		this.tituloGrupo = tituloGrupo;
	}
	public String getDescripcionParaElTotal() {
		return descripcionParaElTotal;
	}
	public void setDescripcionParaElTotal(String descripcionParaElTotal) {
		this.descripcionParaElTotal = descripcionParaElTotal;
	}
	public Integer getOperacion() {
		return operacion;
	}
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	public void setOperacion(Integer operacion) {
		this.operacion = operacion;
	}
	@Override
	public String toString() {
		// Prints only the id, key, description, rubroGeneral, grupo, clasificacion, gasto and
		// operacion; tituloGrupo, descripcionParaElTotal and activo never appear in the output.
		return "RubroContableTO [idRubro=" + idRubroContable + ", cveRubro=" + cveRubro + ", descripcion=" + descripcion
				+ ", rubroGeneral=" + rubroGeneral + ", grupo=" + grupo + ", clasificacion=" + clasificacion
				+ ", gasto=" + gasto +  ", operacion=" + operacion + "]";
	}
	
	
		
}
