package com.obvivia.facturable.cuentasPago.to;

import java.time.LocalDateTime;

public class ConciliacionBancariaTO {

	private int anioConciliado;
	private LocalDateTime fecha;
	private int idConciliacionBancaria;
	private int idCuentaPagoConciliada;
	private int mesConciliado;
	private String usuario;

	public int getAnioConciliado() {
		return anioConciliado;
	}
	public void setAnioConciliado(int anioConciliado) {
		this.anioConciliado = anioConciliado;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public int getIdConciliacionBancaria() {
		return idConciliacionBancaria;
	}
	public void setIdConciliacionBancaria(int idConciliacionBancaria) {
		this.idConciliacionBancaria = idConciliacionBancaria;
	}
	public int getIdCuentaPagoConciliada() {
		return idCuentaPagoConciliada;
	}
	public void setIdCuentaPagoConciliada(int idCuentaPagoConciliada) {
		this.idCuentaPagoConciliada = idCuentaPagoConciliada;
	}
	public int getMesConciliado() {
		return mesConciliado;
	}
	public void setMesConciliado(int mesConciliado) {
		this.mesConciliado = mesConciliado;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
