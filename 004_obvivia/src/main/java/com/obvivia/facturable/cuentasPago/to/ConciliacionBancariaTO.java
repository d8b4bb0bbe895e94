package com.obvivia.facturable.cuentasPago.to;

import java.time.LocalDateTime;

public class ConciliacionBancariaTO {

	/**
	 * Year and month are boxed and may be null. Nothing here checks that the month lies in 1 to
	 * 12.
	 */
	private Integer anioConciliado;
	/**
	 * No zone or offset. It means whatever local clock set it.
	 */
	private LocalDateTime fecha;
	private Integer idConciliacionBancaria;
	private Integer idCuentaPagoConciliada;
	private Integer mesConciliado;
	private String usuario;

	public Integer getAnioConciliado() {
		return anioConciliado;
	}
	public void setAnioConciliado(Integer anioConciliado) {
		this.anioConciliado = anioConciliado;
	}
	public LocalDateTime getFecha() {
		return fecha;
	}
	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
	public Integer getIdConciliacionBancaria() {
		return idConciliacionBancaria;
	}
	public void setIdConciliacionBancaria(Integer idConciliacionBancaria) {
		this.idConciliacionBancaria = idConciliacionBancaria;
	}
	public Integer getIdCuentaPagoConciliada() {
		return idCuentaPagoConciliada;
	}
	public void setIdCuentaPagoConciliada(Integer idCuentaPagoConciliada) {
		this.idCuentaPagoConciliada = idCuentaPagoConciliada;
	}
	public Integer getMesConciliado() {
		return mesConciliado;
	}
	public void setMesConciliado(Integer mesConciliado) {
		this.mesConciliado = mesConciliado;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
