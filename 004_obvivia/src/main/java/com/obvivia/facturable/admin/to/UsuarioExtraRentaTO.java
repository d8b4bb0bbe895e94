package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * fechaFinal is a LocalDateTime with no zone, so comparing it with the current time depends on
 * which zone supplies now(). vencida is a stored flag and is not computed from fechaFinal here.
 */
public class UsuarioExtraRentaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private LocalDateTime fechaFinal;
	private Integer tipo;
	private Integer cantidad;
	private Integer idCliente;
	private Integer idUsuarioExtra;
	private boolean activo;
	private boolean vencida;

	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(LocalDateTime fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public Integer getCantidad() {
		return cantidad;
	}

	public void setCantidad(Integer cantidad) {
		this.cantidad = cantidad;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdUsuarioExtra() {
		return idUsuarioExtra;
	}

	public void setIdUsuarioExtra(Integer idUsuarioExtra) {
		this.idUsuarioExtra = idUsuarioExtra;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public boolean isVencida() {
		return vencida;
	}

	public void setVencida(boolean vencida) {
		this.vencida = vencida;
	}
}
