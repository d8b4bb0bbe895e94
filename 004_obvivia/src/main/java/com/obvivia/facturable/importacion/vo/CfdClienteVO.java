/*
 * Groups one CFD record with its concept and tax lines into a single mutable holder. Callers fill
 * the lists in place or swap whole lists through the setters; nothing checks that the lines belong
 * to the held record.
 */
package com.obvivia.facturable.importacion.vo;

import com.obvivia.facturable.importacion.to.CfdClienteTO;
import com.obvivia.facturable.importacion.to.CfdConceptoClienteTO;
import com.obvivia.facturable.importacion.to.CfdImpuestoClienteTO;

import java.util.ArrayList;

public class CfdClienteVO {
	
	private CfdClienteTO cfd;
	
	private ArrayList<CfdConceptoClienteTO> conceptos;
	
	private ArrayList<CfdImpuestoClienteTO> impuestos;
	
	/**
	 * Both lists start empty, never null, so callers can add lines at once. The cfd field stays
	 * null until setCfd is called.
	 */
	public CfdClienteVO(){
		conceptos = new ArrayList<CfdConceptoClienteTO>();
		impuestos = new ArrayList<CfdImpuestoClienteTO>();
	}

	public CfdClienteTO getCfd() {
		return cfd;
	}

	public void setCfd(CfdClienteTO cfd) {
		this.cfd = cfd;
	}

	/**
	 * Returns the live list, so adding to it changes this object's state.
	 */
	public ArrayList<CfdConceptoClienteTO> getConceptos() {
		return conceptos;
	}

	/**
	 * Swaps in the given list reference as is, and null is accepted.
	 */
	public void setConceptos(ArrayList<CfdConceptoClienteTO> conceptos) {
		this.conceptos = conceptos;
	}

	public ArrayList<CfdImpuestoClienteTO> getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ArrayList<CfdImpuestoClienteTO> impuestos) {
		this.impuestos = impuestos;
	}

	@Override
	public String toString() {
		return "CfdClienteVO [cfd=" + cfd + ", conceptos=" + conceptos + ", impuestos=" + impuestos + "]";
	}
}
