/*
 * Pairs one CfdMercanciaTO with its list of CfdDescripcionEspecificaTO entries, holding both as
 * plain references with accessors and a debug toString.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdDescripcionEspecificaTO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;

import java.util.ArrayList;

public class MercanciaVO {

	private CfdMercanciaTO mercancia;
	private ArrayList<CfdDescripcionEspecificaTO> descripciones;

	public CfdMercanciaTO getMercancia() {
		return mercancia;
	}

	public void setMercancia(CfdMercanciaTO mercancia) {
		this.mercancia = mercancia;
	}

	public ArrayList<CfdDescripcionEspecificaTO> getDescripciones() {
		return descripciones;
	}

	/**
	 * Keeps the caller's ArrayList itself rather than a copy, so later changes to that list show
	 * through getDescripciones and toString.
	 */
	public void setDescripciones(ArrayList<CfdDescripcionEspecificaTO> descripciones) {
		this.descripciones = descripciones;
	}

	@Override
	public String toString() {
		return "MercanciaVO [mercancia=" + mercancia + ", descripciones=" + descripciones + "]";
	}

	
}
