package com.obvivia.facturable.extra.pos.domain;

import java.time.LocalDateTime;

public class TokenPos {

	private int id;
	private String token;
	/**
	 * usado and fechaUso are set separately and nothing here keeps them in step. fechaUso stays
	 * null until set.
	 */
	private boolean usado;
	private LocalDateTime fechaCreacion;
	private LocalDateTime fechaUso;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isUsado() {
		return usado;
	}

	public void setUsado(boolean usado) {
		this.usado = usado;
	}

	public LocalDateTime getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(LocalDateTime fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public LocalDateTime getFechaUso() {
		return fechaUso;
	}

	public void setFechaUso(LocalDateTime fechaUso) {
		this.fechaUso = fechaUso;
	}
}
