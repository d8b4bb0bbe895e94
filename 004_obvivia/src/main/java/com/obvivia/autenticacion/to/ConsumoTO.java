/*
 * Plain holder for one consumption record: company, sale and product ids, two timestamps, the
 * units still available and two type codes. It has no logic and no constructor of its own, so
 * every field starts null and changes only through its setter.
 */
package com.obvivia.autenticacion.to;

import java.time.LocalDateTime;

public class ConsumoTO {
	
	private Integer idEmpresa;
	private Integer idVenta;
	private Integer idProducto;
	/**
	 * fecha and ultimoLogin are independent timestamps; nothing in this class relates or orders
	 * them.
	 */
	private LocalDateTime fecha;
	private LocalDateTime ultimoLogin;
	/**
	 * Boxed Integer, so a record not yet filled reads null rather than zero, and unboxing it
	 * without a check throws NullPointerException.
	 */
	private Integer unidadesDisponibles;
	private Integer tipoUnidad;
	private Integer tipoProducto;
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdVenta() {
		return idVenta;
	}
	public void setIdVenta(Integer idVenta) {
		this.idVenta = idVenta;
	}
	public Integer getIdProducto() {
		return idProducto;
	}
	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}
	public Integer getUnidadesDisponibles() {
		return unidadesDisponibles;
	}
	public void setUnidadesDisponibles(Integer unidadesDisponibles) {
		this.unidadesDisponibles = unidadesDisponibles;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public Integer getTipoUnidad() {
		return tipoUnidad;
	}
	public void setTipoUnidad(Integer tipoUnidad) {
		this.tipoUnidad = tipoUnidad;
	}
	public Integer getTipoProducto() {
		return tipoProducto;
	}
	public void setTipoProducto(Integer tipoProducto) {
		this.tipoProducto = tipoProducto;
	}
	public LocalDateTime getUltimoLogin() {
		return ultimoLogin;
	}
	public void setUltimoLogin(LocalDateTime ultimoLogin) {
		this.ultimoLogin = ultimoLogin;
	}

}
