/*
 * Wraps the two generic taxpayer RFC strings used for sales without a specific recipient RFC.
 */
package com.obvivia.facturable.empresa.enums;

public enum RFCGenerico
{
	VENTA_AL_PUBLICO_GENERAL("XAXX010101000"),
	VENTA_AL_PUBLIC_EXTRANJERO("XEXX010101000");


	private String rfc;

	RFCGenerico(String rfc)
	{
		this.rfc = rfc;
	}

	/**
	 * Returns the RFC text rather than the constant name, so string concatenation produces the
	 * RFC, while name() still returns the constant name.
	 */
	@Override
    public String toString()
	{
        return rfc;
    }
}
