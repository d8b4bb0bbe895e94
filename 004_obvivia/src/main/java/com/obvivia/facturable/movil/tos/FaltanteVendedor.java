package com.obvivia.facturable.movil.tos;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Plain holder. The int ids read 0 until set; saldo, monto, tipo and fecha read null. Nothing here
 * keeps saldo and monto consistent.
 */
public class FaltanteVendedor {

	private int vendedorId;
	private BigDecimal saldo;
	private TipoMovimientoFaltante tipo;
	private BigDecimal monto;
	private LocalDateTime fecha;
	private int id;

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}

	public TipoMovimientoFaltante getTipo() {
		return tipo;
	}

	public void setTipo(TipoMovimientoFaltante tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
