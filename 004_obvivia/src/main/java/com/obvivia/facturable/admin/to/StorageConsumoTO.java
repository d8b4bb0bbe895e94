/*
 * Serializable bean holding one storage consumption amount for a client id.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class StorageConsumoTO implements Serializable {
	private static final long serialVersionUID = -2912166168318691337L;
	private Integer idConsumo;
	private Integer idCliente;
	/**
	 * A Long rather than an Integer, so values above about 2.1 billion fit. It is null until set.
	 */
	private Long consumo;
	public Integer getIdConsumo() {
		return idConsumo;
	}
	public void setIdConsumo(Integer idConsumo) {
		this.idConsumo = idConsumo;
	}
	public Integer getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	public Long getConsumo() {
		return consumo;
	}
	public void setConsumo(Long consumo) {
		this.consumo = consumo;
	}

}
