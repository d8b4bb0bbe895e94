package com.obvivia.facturable.contabilidad.to;

public class CodigoAgrupadorSatTO {

	private String codigo;
	private String descripcion;
	/**
	 * Integer, so null until assigned.
	 */
	private Integer idCodigoAgrupadorSAT;
	/**
	 * Not built from codigo and descripcion here; it stays null unless set on its own.
	 */
	private String busquedaCodDesc;

	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdCodigoAgrupadorSAT() {
		return idCodigoAgrupadorSAT;
	}
	public void setIdCodigoAgrupadorSAT(Integer idCodigoAgrupadorSAT) {
		this.idCodigoAgrupadorSAT = idCodigoAgrupadorSAT;
	}
	public String getBusquedaCodDesc() {
		return busquedaCodDesc;
	}
	public void setBusquedaCodDesc(String busquedaCodDesc) {
		this.busquedaCodDesc = busquedaCodDesc;
	}
}
