/*
 * Pairs a message id with a client id and that client's razonSocial, along with a status and read
 * date. Every field starts as null.
 */
package com.obvivia.facturable.admin.to;

public class MensajeClienteTO {
	private Integer idMensaje;
	private Integer idCliente;
	private String razonSocial;
	private String estatus;
	/**
	 * The read date is text rather than a Date, so no format is enforced.
	 */
	private String fechaLectura;
	
	public String getrazonSocial() {
		return razonSocial;
	}
	public void setrazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public Integer getidMensaje() {
		return idMensaje;
	}
	public void setidMensaje(Integer idMensaje) {
		this.idMensaje = idMensaje;
	}
	public Integer getidCliente() {
		return idCliente ;
	}
	public void setidCliente(Integer idCliente ) {
		this.idCliente = idCliente;
	}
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
}
