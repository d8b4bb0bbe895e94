/*
 * Four product code constants, each holding a string code equal to its constant name and read
 * through getCodigo.
 */
package com.obvivia.facturable.despacho.enums;

public enum CodigoProductoDespacho {
	DESCONTA("DESCONTA"), DES1000("DES1000"), DES3U("DES3U"),DES50EMP("DES50EMP");

	private final String codigo;

	private CodigoProductoDespacho(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * @return the codigo
	 */
	public String getCodigo() {
		return codigo;
	}
}
