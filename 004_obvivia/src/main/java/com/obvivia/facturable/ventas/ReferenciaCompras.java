/*
 * Pairs a purchasing reference kind with the ids of the documents it points to.
 */
package com.obvivia.facturable.ventas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReferenciaCompras {

	private TipoReferenciaCompras tipo;

	private List<Integer> documentos;

	public ReferenciaCompras(TipoReferenciaCompras tipo, Integer... entidad) {

		this.tipo = tipo;
		// Arrays.asList gives a fixed-size list, so wrapping it in an ArrayList lets the list grow
		// later. Calling with no ids gives an empty list.
		this.documentos = new ArrayList<Integer>(Arrays.asList(entidad));
	}

	public ReferenciaCompras(TipoReferenciaCompras tipo, List<Integer> entidad) {

		this.tipo = tipo;
		// Keeps the caller's list reference itself, so later changes made through either side are
		// shared.
		this.documentos = entidad;
	}

	public TipoReferenciaCompras getTipo() {

		return tipo;
	}

	public void setTipo(TipoReferenciaCompras tipo) {

		this.tipo = tipo;
	}

	public List<Integer> getDocumentos() {

		return documentos;
	}


}
