package com.obvivia.facturable.inboxes.to;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Serializable transfer object for one message in a virtual inbox, with its addresses, read,
 * processed and active flags.
 */
public class EmailVirtualInboxTO implements Serializable {

	/**
	 * Keep this value unchanged while serialized instances must still deserialize; changing it
	 * makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2325880118545284531L;

	private Integer idEmail;
	private String asunto;
	private String contenido;
	private LocalDateTime fecha;
	/**
	 * The spelling of direcccionOrigen also fixes the bean property name derived from its getter
	 * and setter, so renaming it changes that property name.
	 */
	private String direcccionOrigen;
	private String direccionDestino;
	/**
	 * The three flags are primitives and start false on a new instance.
	 */
	private boolean leido;
	private boolean procesado;
	private boolean activo;

	/**
	 * @return the idEmail
	 */
	public Integer getIdEmail() {
		return idEmail;
	}

	/**
	 * @param idEmail the idEmail to set
	 */
	public void setIdEmail(Integer idEmail) {
		this.idEmail = idEmail;
	}

	/**
	 * @return the asunto
	 */
	public String getAsunto() {
		return asunto;
	}

	/**
	 * @param asunto the asunto to set
	 */
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	/**
	 * @return the contenido
	 */
	public String getContenido() {
		return contenido;
	}

	/**
	 * @param contenido the contenido to set
	 */
	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	/**
	 * @return the fecha
	 */
	public LocalDateTime getFecha() {
		return fecha;
	}

	/**
	 * @param fecha the fecha to set
	 */
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	/**
	 * @return the direcccionOrigen
	 */
	public String getDirecccionOrigen() {
		return direcccionOrigen;
	}

	/**
	 * @param direcccionOrigen the direcccionOrigen to set
	 */
	public void setDirecccionOrigen(String direcccionOrigen) {
		this.direcccionOrigen = direcccionOrigen;
	}

	/**
	 * @return the direccionDestino
	 */
	public String getDireccionDestino() {
		return direccionDestino;
	}

	/**
	 * @param direccionDestino the direccionDestino to set
	 */
	public void setDireccionDestino(String direccionDestino) {
		this.direccionDestino = direccionDestino;
	}

	/**
	 * @return the leido
	 */
	public boolean isLeido() {
		return leido;
	}

	/**
	 * @param leido the leido to set
	 */
	public void setLeido(boolean leido) {
		this.leido = leido;
	}

	/**
	 * @return the procesado
	 */
	public boolean isProcesado() {
		return procesado;
	}

	/**
	 * @param procesado the procesado to set
	 */
	public void setProcesado(boolean procesado) {
		this.procesado = procesado;
	}

	/**
	 * @return the activo
	 */
	public boolean isActivo() {
		return activo;
	}

	/**
	 * @param activo the activo to set
	 */
	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The full contenido is included, so the output grows with the message body.
		return "EmailVirtualInboxTO [idEmail=" + idEmail + ", asunto=" + asunto + ", contenido=" + contenido
				+ ", fecha=" + fecha + ", direcccionOrigen=" + direcccionOrigen + ", direccionDestino="
				+ direccionDestino + ", leido=" + leido + ", procesado=" + procesado + ", activo=" + activo + "]";
	}

}
