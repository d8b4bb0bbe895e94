/*
 * Gathers a message, an arbitrary payload object and a list of ResultadoWS entries for a web
 * service outcome. Success is not stored but derived from whether the list holds any entry.
 */
package com.obvivia.facturable.toolkit.vo;

import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase para indicar el resultado general de un servicio web cuando uno o más
 * errores son susceptibles a ocurrir.
 *
 */
public class ResultadoWSListVO implements Serializable {

	private static final long serialVersionUID = -5678008470664867619L;

	private String mensaje;
	private Object transportObject;
	/**
	 * Starts empty so isSuccess works on a new instance; setResultados must not be given null,
	 * because isSuccess calls size on this list.
	 */
	private List<ResultadoWS> resultados = new ArrayList<>();

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public Object getTransportObject() {
		return transportObject;
	}

	public void setTransportObject(Object transportObject) {
		this.transportObject = transportObject;
	}

	public List<ResultadoWS> getResultados() {
		return resultados;
	}

	public void setResultados(List<ResultadoWS> resultados) {
		this.resultados = resultados;
	}

	/**
	 * True only while the list is empty, so any single entry counts as a failure whatever its
	 * content.
	 */
	public boolean isSuccess(){
		return resultados.size()<=0;
	}
	
	@Override
	public String toString() {
		// transportObject is left out of this text.
		return "ResultadoWSListVO [mensaje=" + mensaje + ", resultados=" + resultados + "]";
	}

}
