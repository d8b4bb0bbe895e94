package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.enums.TipoDatoCuentaEspecial;

public class CuentaEspecialTO {

	/**
	 * idCuenta, idCuentaEspecial and idEmpresa are Integer and may be null; unboxing an unset one
	 * throws NullPointerException.
	 */
	private Integer idCuenta;
	private Integer idCuentaEspecial;
	private String nombre;
	/**
	 * Null until set; no default type is given here.
	 */
	private TipoDatoCuentaEspecial tipo;
	private Integer idEmpresa;

	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public Integer getIdCuentaEspecial() {
		return idCuentaEspecial;
	}
	public void setIdCuentaEspecial(Integer idCuentaEspecial) {
		this.idCuentaEspecial = idCuentaEspecial;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public TipoDatoCuentaEspecial getTipo() {
		return tipo;
	}
	public void setTipo(TipoDatoCuentaEspecial tipo) {
		this.tipo = tipo;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
