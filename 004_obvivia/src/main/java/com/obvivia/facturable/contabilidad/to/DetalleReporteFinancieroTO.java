/*
 * Describes one entry in the layout of a financial report. It records which report the entry
 * belongs to, its own id, the group, rubro and account it points at, an order value for each of
 * those three, an integer operation code and an active flag. All fields start null, and the
 * setters store their arguments without checks.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class DetalleReporteFinancieroTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer idReporteFinanciero;
	private Integer idDetalle;
	private Integer idGrupo;
	private Integer idRubro;
	private Integer idCuenta;
	private Integer ordenGrupo;
	private Integer ordenRubro;
	private Integer ordenCuenta;
	private Integer operacion;
	/**
	 * The flag is a boxed Boolean, so an entry may carry no active state at all and hold null.
	 */
	private Boolean activo;

	public Integer getIdReporteFinanciero()
	{
		return idReporteFinanciero;
	}

	public void setIdReporteFinanciero(Integer idReporteFinanciero)
	{
		this.idReporteFinanciero = idReporteFinanciero;
	}

	public Integer getIdDetalle()
	{
		return idDetalle;
	}

	public void setIdDetalle(Integer idDetalle)
	{
		this.idDetalle = idDetalle;
	}

	public Integer getIdGrupo()
	{
		return idGrupo;
	}

	public void setIdGrupo(Integer idGrupo)
	{
		this.idGrupo = idGrupo;
	}

	public Integer getIdRubro()
	{
		return idRubro;
	}

	public void setIdRubro(Integer idRubro)
	{
		this.idRubro = idRubro;
	}

	public Integer getIdCuenta()
	{
		return idCuenta;
	}

	public void setIdCuenta(Integer idCuenta)
	{
		this.idCuenta = idCuenta;
	}

	public Integer getOrdenGrupo()
	{
		return ordenGrupo;
	}

	public void setOrdenGrupo(Integer ordenGrupo)
	{
		this.ordenGrupo = ordenGrupo;
	}

	public Integer getOrdenRubro()
	{
		return ordenRubro;
	}

	public void setOrdenRubro(Integer ordenRubro)
	{
		this.ordenRubro = ordenRubro;
	}

	public Integer getOrdenCuenta()
	{
		return ordenCuenta;
	}

	public void setOrdenCuenta(Integer ordenCuenta)
	{
		this.ordenCuenta = ordenCuenta;
	}

	public Integer getOperacion()
	{
		return operacion;
	}

	public void setOperacion(Integer operacion)
	{
		this.operacion = operacion;
	}

	public Boolean getActivo()
	{
		return activo;
	}

	public void setActivo(Boolean activo)
	{
		this.activo = activo;
	}

	/**
	 * Prints every field except activo, so two entries that differ only in their active state
	 * produce the same text.
	 */
	@Override
	public String toString()
	{
		return "DetalleReporteFinancieroTO [idReporteFinanciero=" + idReporteFinanciero
				+ ", idDetalle=" + idDetalle + ", idGrupo=" + idGrupo + ", idRubro=" + idRubro
				+ ", idCuenta=" + idCuenta + ", ordenGrupo=" + ordenGrupo + ", ordenRubro="
				+ ordenRubro + ", ordenCuenta=" + ordenCuenta + ", operacion=" + operacion + "]";
	}

}
