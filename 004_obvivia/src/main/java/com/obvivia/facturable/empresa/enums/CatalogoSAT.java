/*
 * Maps each SAT catalog constant to the string name used to refer to that catalog.
 */
package com.obvivia.facturable.empresa.enums;

public enum CatalogoSAT
{
	REGIMEN_FISCAL("vcsRegimenFiscal");

	private String catalogo;

	CatalogoSAT(String catalogo)
	{
		this.catalogo = catalogo;
	}

	public String getCatalogo()
	{
		return catalogo;
	}
}
