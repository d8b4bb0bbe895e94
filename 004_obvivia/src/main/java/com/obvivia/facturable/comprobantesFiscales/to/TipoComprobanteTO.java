package com.obvivia.facturable.comprobantesFiscales.to;

public class TipoComprobanteTO {
	/**
	 * activo is an int here, not a boolean as in TipoCuentaContableTO. It reads 0 when never set.
	 */
	private int activo;
	private int idComprobante;
	private int idTipoComprobante;
	private String nombre;

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}

	public int getIdComprobante() {
		return idComprobante;
	}

	public void setIdComprobante(int idComprobante) {
		this.idComprobante = idComprobante;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
