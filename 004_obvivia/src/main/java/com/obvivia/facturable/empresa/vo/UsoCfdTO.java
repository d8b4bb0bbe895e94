package com.obvivia.facturable.empresa.vo;

import java.io.Serializable;

public class UsoCfdTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean fisica;
	private boolean moral;
	private String regimenesReceptor;
	private String usoCFDI;
	private String descripcion;

	/**
	 * Uses "get" where isMoral uses "is"; for a primitive boolean both expose a readable bean
	 * property, here named fisica.
	 */
	public boolean getFisica() {
		return fisica;
	}

	public void setFisica(boolean fisica) {
		this.fisica = fisica;
	}

	public boolean isMoral() {
		return moral;
	}

	public void setMoral(boolean moral) {
		this.moral = moral;
	}

	public String getRegimenesReceptor() {
		return regimenesReceptor;
	}

	public void setRegimenesReceptor(String regimenesReceptor) {
		this.regimenesReceptor = regimenesReceptor;
	}

	public String getUsoCFDI() {
		return usoCFDI;
	}

	public void setUsoCFDI(String usoCFDI) {
		this.usoCFDI = usoCFDI;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
