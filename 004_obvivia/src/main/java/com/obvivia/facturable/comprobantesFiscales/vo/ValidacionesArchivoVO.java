/*
 * Collects validation results for one file: its name plus a list of validation names and a list of
 * validation messages. Both lists start empty, so callers can append through the getters, which
 * return the object's own lists rather than copies.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.util.ArrayList;

public class ValidacionesArchivoVO {

	private String nombreArchivo;
	private ArrayList<String> nombresValidacion = new ArrayList<String>();
	private ArrayList<String> mensajesValidacion = new ArrayList<String>();

	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public ArrayList<String> getNombresValidacion() {
		return nombresValidacion;
	}

	public void setNombresValidacion(ArrayList<String> nombresValidacion) {
		this.nombresValidacion = nombresValidacion;
	}

	public ArrayList<String> getMensajesValidacion() {
		return mensajesValidacion;
	}

	public void setMensajesValidacion(ArrayList<String> mensajesValidacion) {
		this.mensajesValidacion = mensajesValidacion;
	}

	/**
	 * Prints both lists through ArrayList.toString, in bracketed, comma-separated form.
	 */
	@Override
	public String toString() {
		return "ValidacionesArchivoVO [nombreArchivo=" + nombreArchivo + ", nombresValidacion=" + nombresValidacion
				+ ", mensajesValidacion=" + mensajesValidacion + "]";
	}

}
