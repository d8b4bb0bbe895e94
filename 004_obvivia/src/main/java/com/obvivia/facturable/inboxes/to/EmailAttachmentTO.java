package com.obvivia.facturable.inboxes.to;

import java.io.Serializable;

/**
 * Serializable transfer object for one email attachment. idEmail is Integer and may be null, while
 * idAttach is primitive and reads 0 until set.
 */
public class EmailAttachmentTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idEmail;
	private int idAttach;
	private String nombre;
	private String observaciones;
	private String rutaArchivo;
	/**
	 * A new instance starts with procesado false until someone sets it.
	 */
	private boolean procesado;

	public Integer getIdEmail() {
		return idEmail;
	}

	public void setIdEmail(Integer idEmail) {
		this.idEmail = idEmail;
	}

	public int getIdAttach() {
		return idAttach;
	}

	public void setIdAttach(int idAttach) {
		this.idAttach = idAttach;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getRutaArchivo() {
		return rutaArchivo;
	}

	public void setRutaArchivo(String rutaArchivo) {
		this.rutaArchivo = rutaArchivo;
	}

	public boolean isProcesado() {
		return procesado;
	}

	public void setProcesado(boolean procesado) {
		this.procesado = procesado;
	}
}
