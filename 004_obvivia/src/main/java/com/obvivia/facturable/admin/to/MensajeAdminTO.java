/*
 * Holds one admin message record: sender, recipient, subject, body, client id, date and status. It
 * is a plain mutable bean with no logic, and each getter returns the last value set, or null if
 * none was set.
 */
package com.obvivia.facturable.admin.to;

public class MensajeAdminTO {
	
	private Integer idMensaje;
	private Integer idCliente;
	private String remitente;
	private String destinatario;
	private String asunto;
	private String mensaje;
	/**
	 * Dates are kept as text, so nothing here parses or checks their format.
	 */
	private String fecha;
	private String estatus;
	private String fechaLectura;
	
	/**
	 * Accessor names keep the field name in lowercase after get or set, so code that finds them by
	 * exact method name must use this spelling.
	 */
	public String getestatus() {
		return estatus;
	}

	public void setestatus(String estatus) {
		this.estatus = estatus;
	}

	public String getfechaLectura() {
		return fechaLectura;
	}

	public void setfechaLectura(String fechaLectura) {
		this.fechaLectura = fechaLectura;
	}

	public Integer getidCliente() {
		return idCliente;
	}

	public void setidCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getidMensaje() {
		return idMensaje;
	}

	public void setidMensaje(Integer idMensaje) {
		this.idMensaje = idMensaje;
	}

	public String getremitente() {
		return remitente;
	}

	public void setremitente(String remitente) {
		this.remitente = remitente;
	}

	public String getdestinatario() {
		return destinatario;
	}

	public void setdestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	public String getasunto() {
		return asunto;
	}

	public void setasunto(String asunto) {
		this.asunto = asunto;
	}

	public String getmensaje() {
		return mensaje;
	}

	public void setmensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getfecha() {
		return fecha;
	}

	public void setfecha(String fecha) {
		this.fecha = fecha;
	}

}
