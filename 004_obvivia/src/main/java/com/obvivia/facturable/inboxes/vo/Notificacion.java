package com.obvivia.facturable.inboxes.vo;

import java.io.Serializable;

/**
 * Title and message pair. The no-argument constructor leaves both null; the two-argument one
 * stores them as given.
 */
public class Notificacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String titulo;
	private String mensaje;

	public Notificacion() {
	}

	public Notificacion(String titulo, String mensaje) {
		this.titulo = titulo;
		this.mensaje = mensaje;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}
