package com.obvivia.facturable.extra.pos.domain.reportes;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class ClienteVentas {

	private String vendedor;
	private String codigo;
	private String cliente;
	/**
	 * Starts as an empty HashMap, so getVentas returns null only after setVentas(null). The getter
	 * hands out the live map, so a caller's put changes this object.
	 */
	private Map<LocalDate, BigDecimal> ventas = new HashMap<>();

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public Map<LocalDate, BigDecimal> getVentas() {
		return ventas;
	}

	public void setVentas(Map<LocalDate, BigDecimal> ventas) {
		this.ventas = ventas;
	}
}
