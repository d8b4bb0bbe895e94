package com.obvivia.facturable.comprobantesFiscales.to;

public class TipoCuentaContableTO {
	private boolean activo;
	private String descripcion;
	private int idTipoCuentaContable;
	private String nombre;

	/**
	 * The boolean accessor is named getActivo rather than isActivo. Renaming it changes the
	 * property name callers and bean tools see.
	 */
	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIdTipoCuentaContable() {
		return idTipoCuentaContable;
	}

	public void setIdTipoCuentaContable(int idTipoCuentaContable) {
		this.idTipoCuentaContable = idTipoCuentaContable;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
