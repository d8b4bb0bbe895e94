package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Only idEstatus has a getter here. activo defaults to false and the strings to null until set.
 */
public class AclaracionEstatusTO {
	private boolean activo;
	private String descripcion;
	private String estatus;
	private int idEstatus;

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}

	public int getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}
}
