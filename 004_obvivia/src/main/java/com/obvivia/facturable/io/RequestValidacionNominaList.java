/*
 * Serializable wrapper for a batch of RequestValidacionNomina held in an ArrayList. The getter
 * returns the stored list itself, so a caller that adds to it changes this object.
 */
package com.obvivia.facturable.io;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestValidacionNominaList implements Serializable {

	private static final long serialVersionUID = 7836418379634568595L;

	private ArrayList<RequestValidacionNomina> nominas;

	public ArrayList<RequestValidacionNomina> getNominas() {
		return nominas;
	}

	public void setNominas(ArrayList<RequestValidacionNomina> nominas) {
		this.nominas = nominas;
	}

	@Override
	public String toString() {
		return "RequestValidacionNominaList [nominas=" + nominas + "]";
	}
}
