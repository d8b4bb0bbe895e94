package com.obvivia.facturable.contabilidad.to;

public class TipoPolizaTO {

	/**
	 * Free text. Nothing here checks its length or uniqueness.
	 */
	private String clave;
	private String descripcion;
	/** A type added on screen can be edited (the insert stores it editable); null widens a search to both. */
	private Boolean editable = true;
	private Integer idTipoPoliza;
	private Integer tipoSAT;
	/**
	 * A fresh instance is inactive and has idEmpresa 0 until both are set, unlike editable, which
	 * starts true.
	 */
	private boolean activo;
	private int idEmpresa;

	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Boolean getEditable() {
		return editable;
	}
	public void setEditable(Boolean editable) {
		this.editable = editable;
	}
	public Integer getIdTipoPoliza() {
		return idTipoPoliza;
	}
	public void setIdTipoPoliza(Integer idTipoPoliza) {
		this.idTipoPoliza = idTipoPoliza;
	}
	public Integer getTipoSAT() {
		return tipoSAT;
	}
	public void setTipoSAT(Integer tipoSAT) {
		this.tipoSAT = tipoSAT;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
