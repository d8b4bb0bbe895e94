/*
 * Associates each SAT catalog with a fixed identifier string returned by getCatalogo; for example,
 * UNIDAD gives vcsUnidad.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum CatalogoSAT {
	FORMA_DE_PAGO("vcsFormaDePago"),
	IMPUESTO("vcsImpuesto"),
	METODO_DE_PAGO("vcsMetodoDePago"),
	UNIDAD("vcsUnidad");
	private String catalogo;
	CatalogoSAT(String catalogo){
		this.catalogo = catalogo;
	}
	public String getCatalogo(){
		return this.catalogo;
	}
}
