/*
 * Pairs an integer key with a deduction text in a Serializable bean. The key is exposed as the
 * property id through getId and setId, which read and write the field idDeduccionIETU, and both
 * fields start null.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class DeduccionIetuTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer idDeduccionIETU;
	private String deduccion;

	public Integer getId()
	{
		return idDeduccionIETU;
	}

	public void setId(Integer id)
	{
		this.idDeduccionIETU = id;
	}

	public String getDeduccion()
	{
		return deduccion;
	}

	public void setDeduccion(String deduccion)
	{
		this.deduccion = deduccion;
	}

	@Override
	public String toString()
	{
		return "DeduccionIetuTO [id=" + idDeduccionIETU + ", idPatron=" + deduccion + ", deduccion=]";
	}

}
