package com.obvivia.facturable.fservices.domain.contabilidad;

/**
 * The base charts of accounts (tblCuentaContable.idCatalogoBase in the admin database) a company
 * can take its catalogue from.
 */
public enum TipoCatalogoBase {
	/**
	 * The number is the stored idCatalogoBase; change it only together with the data.
	 */
	GENERAL(1, "Catálogo base general");

	private final int tipo;
	private final String descripcion;

	TipoCatalogoBase(int tipo, String descripcion) {
		this.tipo = tipo;
		this.descripcion = descripcion;
	}

	public int getTipo() {
		return tipo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
