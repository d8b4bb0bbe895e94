/*
 * Serializable container for a list of ValidacionNominaVO entries. The list is stored and returned
 * by reference, and toString prints it through each element's own toString.
 */
package com.obvivia.facturable.io;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultadoValidacionNomina implements Serializable {

	private static final long serialVersionUID = -5729640518054660969L;

	private ArrayList<ValidacionNominaVO> validaciones;

	public ArrayList<ValidacionNominaVO> getValidaciones() {
		return validaciones;
	}

	public void setValidaciones(ArrayList<ValidacionNominaVO> validaciones) {
		this.validaciones = validaciones;
	}

	@Override
	public String toString() {
		return "ResultadoValidacionNomina [validaciones=" + validaciones + "]";
	}
}
