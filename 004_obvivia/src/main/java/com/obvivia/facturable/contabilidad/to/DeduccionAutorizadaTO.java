/*
 * Holds one authorized-deduction entry as a Serializable bean: an integer key, a description, an
 * integer deduction type and an integer link kept in idIETU. All four fields start null, and the
 * setters store whatever they are given without checks. toString prints all four fields for
 * logging.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class DeduccionAutorizadaTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer clave;
	private String descripcion;
	private Integer tipoDeduccion;
	private Integer idIETU;

	public Integer getClave()
	{
		return clave;
	}

	public void setClave(Integer clave)
	{
		this.clave = clave;
	}

	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}

	public Integer getTipoDeduccion()
	{
		return tipoDeduccion;
	}

	public void setTipoDeduccion(Integer tipoDeduccion)
	{
		this.tipoDeduccion = tipoDeduccion;
	}

	public Integer getIdIETU()
	{
		return idIETU;
	}

	public void setIdIETU(Integer idIETU)
	{
		this.idIETU = idIETU;
	}

	@Override
	public String toString()
	{
		return "DeduccionAutorizadaTO [clave=" + clave + ", descripcion=" + descripcion
				+ ", tipoDeduccion=" + tipoDeduccion + ", idIETU=" + idIETU + "]";
	}

}
