package com.obvivia.facturable.comprobantesFiscales.to.catsat;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;

public class CSClaveProdServTO {
	private boolean activo;
	private String clave;
	private String descripcion;
	private int idEmpresa;
	/**
	 * tipo starts at 0, not null. A default-constructed filter therefore carries tipo 0, and only
	 * setTipo(null) makes it null.
	 */
	private Integer tipo = 0;

	public CSClaveProdServTO() {
	}

	/**
	 * Search filter by catalog type.
	 */
	public CSClaveProdServTO(int tipo) {
		this.tipo = tipo;
	}

	/**
	 * Catalog key chosen on screen; a selected key is an active one.
	 */
	public CSClaveProdServTO(CSClaveProdServVO vo) {
		// vo must not be null. Only clave, descripcion and the selection flag are taken. idEmpresa
		// stays 0 and tipo keeps its default of 0.
		this.clave = vo.getClave();
		this.descripcion = vo.getDescripcion();
		this.activo = vo.isSelected();
	}

	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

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

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}
}
