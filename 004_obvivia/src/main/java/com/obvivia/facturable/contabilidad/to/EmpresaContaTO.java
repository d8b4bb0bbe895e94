/*
 * Holds a company's accounting profile as a Serializable bean: the company id, free-text
 * observations, two dates, and three integer type codes for person type, regime and company type.
 * Every field starts null, and the setters store their arguments without checks.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.util.Date;

public class EmpresaContaTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer idEmpresa;
	private String observaciones;
	/**
	 * java.util.Date is mutable, and the getters and setters hand over the same instance, so
	 * changing a date returned by a getter also changes this object.
	 */
	private Date fechaConstitucion;
	private Date fechaInicio;
	private Integer idTipoPersona;
	private Integer idTipoRegimen;
	private Integer idTipoSociedad;

	public Integer getIdEmpresa()
	{
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa)
	{
		this.idEmpresa = idEmpresa;
	}

	public String getObservaciones()
	{
		return observaciones;
	}

	public void setObservaciones(String observaciones)
	{
		this.observaciones = observaciones;
	}

	public Date getFechaConstitucion()
	{
		return fechaConstitucion;
	}

	public void setFechaConstitucion(Date fechaConstitucion)
	{
		this.fechaConstitucion = fechaConstitucion;
	}

	public Date getFechaInicio()
	{
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio)
	{
		this.fechaInicio = fechaInicio;
	}

	public Integer getIdTipoPersona()
	{
		return idTipoPersona;
	}

	public void setIdTipoPersona(Integer idTipoPersona)
	{
		this.idTipoPersona = idTipoPersona;
	}

	public Integer getIdTipoRegimen()
	{
		return idTipoRegimen;
	}

	public void setIdTipoRegimen(Integer idTipoRegimen)
	{
		this.idTipoRegimen = idTipoRegimen;
	}

	public Integer getIdTipoSociedad()
	{
		return idTipoSociedad;
	}

	public void setIdTipoSociedad(Integer idTipoSociedad)
	{
		this.idTipoSociedad = idTipoSociedad;
	}

	/**
	 * The text is labeled EmpresaTO and shows observaciones under the key Observaciones, so
	 * searches in logs must use those labels. Both dates print through Date.toString.
	 */
	@Override
	public String toString()
	{
		return "EmpresaTO [idEmpresa=" + idEmpresa + ", Observaciones=" + observaciones
				+ ", fechaConstitucion=" + fechaConstitucion + ", fechaInicio=" + fechaInicio
				+ ", idTipoPersona=" + idTipoPersona + ", idTipoRegimen=" + idTipoRegimen
				+ ", idTipoSociedad=" + idTipoSociedad + "]";
	}
}
