package com.obvivia.facturable.io;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable validation outcome for one employee: a status id, a valid flag and its messages.
 */
public class ValidacionNominaVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String empleado;
	private Integer idEstatus;
	private Boolean valida;
	private ArrayList<String> mensajes;

	public String getEmpleado() {
		return empleado;
	}

	public void setEmpleado(String empleado) {
		this.empleado = empleado;
	}

	public Integer getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(Integer idEstatus) {
		this.idEstatus = idEstatus;
	}

	public Boolean getValida() {
		return valida;
	}

	public void setValida(Boolean valida) {
		this.valida = valida;
	}

	public ArrayList<String> getMensajes() {
		return mensajes;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show here.
	 */
	public void setMensajes(ArrayList<String> mensajes) {
		this.mensajes = mensajes;
	}
}
