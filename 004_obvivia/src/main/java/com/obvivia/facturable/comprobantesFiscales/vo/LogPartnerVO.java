package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Every field is a string, fecha included. Only info can be read back, and the rest are set-only.
 */
public class LogPartnerVO {
	private String archivo;
	private String estatus;
	private String fecha;
	private String info;
	private String operacion;
	private String rfc;

	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getInfo() {
		return info;
	}

	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
}
