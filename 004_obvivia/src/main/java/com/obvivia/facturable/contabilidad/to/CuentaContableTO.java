/*
 * Carries one accounting-account record as a plain Serializable bean. It holds integer keys that
 * point at other records (a parent account, a company, a bank, a SAT grouping code, a deduction, a
 * base catalog and a previous account), the account number and name, the numeric classification
 * fields, a search text and two flags. The only logic is the set of default values chosen by the
 * constructor. Every getter returns the field as stored, and every setter replaces it without
 * checks, so null is accepted for every field.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class CuentaContableTO implements Serializable
{
	/**
	 * Fixed at 1, so instances serialized earlier can still be read back only as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Integer idCuenta;
	private Integer idCuentaPadre;
	private String noCuenta;
	private String nombre;
	private Integer idEmpresa;
	private Integer naturaleza;
	private Integer idBanco;
	private Integer idCodigoAgrupadorSAT;
	private Integer idDeduccion;
	private Integer rubro;
	private Integer nivel;
	private Integer idCatalogoBase;
	private Integer idCuentaAnterior;
	private String busquedaCuentaNombre;
	/**
	 * Both flags are boxed Booleans and can be null: afectable starts null and activo starts true.
	 */
	private Boolean afectable;
	private Boolean activo;

	/**
	 * A new account is active and has an empty name and number, so a caller that calls a method on
	 * getNombre() or getNoCuenta() of a fresh instance gets "" instead of a NullPointerException.
	 * Every other field, afectable included, starts null.
	 */
	public CuentaContableTO()
	{
		super();

		this.activo = true;

		this.nombre = "";
		this.noCuenta = "";
	}

	public Integer getIdCuenta()
	{
		return idCuenta;
	}

	public void setIdCuenta(Integer idCuenta)
	{
		this.idCuenta = idCuenta;
	}

	public Integer getIdCuentaPadre()
	{
		return idCuentaPadre;
	}

	public void setIdCuentaPadre(Integer idCuentaPadre)
	{
		this.idCuentaPadre = idCuentaPadre;
	}

	public String getNoCuenta()
	{
		return noCuenta;
	}

	public void setNoCuenta(String noCuenta)
	{
		this.noCuenta = noCuenta;
	}

	public String getNombre()
	{
		return nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public Integer getIdEmpresa()
	{
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa)
	{
		this.idEmpresa = idEmpresa;
	}

	public Integer getNaturaleza()
	{
		return naturaleza;
	}

	public void setNaturaleza(Integer naturaleza)
	{
		this.naturaleza = naturaleza;
	}

	public Integer getIdBanco()
	{
		return idBanco;
	}

	public void setIdBanco(Integer idBanco)
	{
		this.idBanco = idBanco;
	}

	public Integer getIdCodigoAgrupadorSAT()
	{
		return idCodigoAgrupadorSAT;
	}

	public void setIdCodigoAgrupadorSAT(Integer idCodigoAgrupadorSAT)
	{
		this.idCodigoAgrupadorSAT = idCodigoAgrupadorSAT;
	}

	public Integer getIdDeduccion()
	{
		return idDeduccion;
	}

	public void setIdDeduccion(Integer idDeduccion)
	{
		this.idDeduccion = idDeduccion;
	}

	public Integer getRubro()
	{
		return rubro;
	}

	public void setRubro(Integer rubro)
	{
		this.rubro = rubro;
	}

	public Integer getNivel()
	{
		return nivel;
	}

	public void setNivel(Integer nivel)
	{
		this.nivel = nivel;
	}

	public String getBusquedaCuentaNombre()
	{
		return busquedaCuentaNombre;
	}

	public void setBusquedaCuentaNombre(String busquedaCuentaNombre)
	{
		this.busquedaCuentaNombre = busquedaCuentaNombre;
	}

	public Integer getIdCatalogoBase()
	{
		return idCatalogoBase;
	}

	public void setIdCatalogoBase(Integer idCatalogoBase)
	{
		this.idCatalogoBase = idCatalogoBase;
	}

	public Integer getIdCuentaAnterior()
	{
		return idCuentaAnterior;
	}

	public void setIdCuentaAnterior(Integer idCuentaAnterior)
	{
		this.idCuentaAnterior = idCuentaAnterior;
	}

	public Boolean getAfectable()
	{
		return afectable;
	}

	public void setAfectable(Boolean afectable)
	{
		this.afectable = afectable;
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
	 * Prints all sixteen fields in declaration order. Null fields print as the word null, and the
	 * empty defaults of nombre and noCuenta print as nothing after the equals sign.
	 */
	@Override
	public String toString()
	{
		return "CuentaContableTO [idCuenta=" + idCuenta + ", idCuentaPadre=" + idCuentaPadre
				+ ", noCuenta=" + noCuenta + ", nombre=" + nombre + ", idEmpresa=" + idEmpresa
				+ ", naturaleza=" + naturaleza + ", idBanco=" + idBanco + ", idCodigoAgrupadorSAT="
				+ idCodigoAgrupadorSAT + ", idDeduccion=" + idDeduccion + ", rubro=" + rubro
				+ ", nivel=" + nivel + ", idCatalogoBase=" + idCatalogoBase + ", idCuentaAnterior="
				+ idCuentaAnterior + ", busquedaCuentaNombre=" + busquedaCuentaNombre
				+ ", afectable=" + afectable + ", activo=" + activo + "]";
	}
}
