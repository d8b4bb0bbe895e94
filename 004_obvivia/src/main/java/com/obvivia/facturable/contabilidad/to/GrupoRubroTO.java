package com.obvivia.facturable.contabilidad.to;

public class GrupoRubroTO {

	private String descripcion;
	/**
	 * Set independently of descripcion; neither is derived from the other.
	 */
	private String descripcionParaElTotal;
	private String grupo;
	/**
	 * Integer, so null until assigned.
	 */
	private Integer idGrupoRubro;
	private String tituloGrupo;
	/**
	 * Starts false, so a new group reads inactive until setActivo(true).
	 */
	private boolean activo;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getDescripcionParaElTotal() {
		return descripcionParaElTotal;
	}
	public void setDescripcionParaElTotal(String descripcionParaElTotal) {
		this.descripcionParaElTotal = descripcionParaElTotal;
	}
	public String getGrupo() {
		return grupo;
	}
	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}
	public Integer getIdGrupoRubro() {
		return idGrupoRubro;
	}
	public void setIdGrupoRubro(Integer idGrupoRubro) {
		this.idGrupoRubro = idGrupoRubro;
	}
	public String getTituloGrupo() {
		return tituloGrupo;
	}
	public void setTituloGrupo(String tituloGrupo) {
		this.tituloGrupo = tituloGrupo;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
