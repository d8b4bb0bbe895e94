package com.obvivia.facturable.extra.pos.domain.cajas;

import java.math.BigDecimal;

public class CorteMovimiento {

	private TipoMovimientoCaja tipo;
	/**
	 * A long, wider than the int id. monto is stored as set, with no sign rule applied for the
	 * movement type.
	 */
	private long operacionId;
	private BigDecimal monto;
	private int id;
	private String comentario;

	public TipoMovimientoCaja getTipo() {
		return tipo;
	}

	public void setTipo(TipoMovimientoCaja tipo) {
		this.tipo = tipo;
	}

	public long getOperacionId() {
		return operacionId;
	}

	public void setOperacionId(long operacionId) {
		this.operacionId = operacionId;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
}
