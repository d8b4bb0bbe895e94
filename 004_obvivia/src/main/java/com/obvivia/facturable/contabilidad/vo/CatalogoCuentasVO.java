package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.CatalogoCuentasTO;

public class CatalogoCuentasVO {

	/**
	 * Wraps one CatalogoCuentasTO, which is null until set.
	 */
	private CatalogoCuentasTO catalogo;

	public CatalogoCuentasTO getCatalogo() {
		return catalogo;
	}
	public void setCatalogo(CatalogoCuentasTO catalogo) {
		this.catalogo = catalogo;
	}
}
