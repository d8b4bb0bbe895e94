/*
 * Groups one seller's visits for a day of the week as a list of OrdenVisita entries, which
 * getClientes returns directly for callers to fill.
 */
package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.empresa.to.VendedorTO;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;

public class RutaVendedor {
	private VendedorTO vendedor;
	private DayOfWeek dia;
	private List<OrdenVisita> clientes;

	public RutaVendedor(VendedorTO vendedor, DayOfWeek dia) {
		super();
		this.vendedor = vendedor;
		this.dia = dia;
		this.clientes = new ArrayList<>();
	}
	/**
	 * Unlike the two-argument constructor, this one leaves the visit list null.
	 */
	public RutaVendedor() {
		super();
	}

	public VendedorTO getVendedor() {
		return vendedor;
	}
	public DayOfWeek getDia() {
		return dia;
	}
	public List<OrdenVisita> getClientes() {
		return clientes;
	}
	public void setClientes(List<OrdenVisita> clientes) {
		this.clientes = clientes;
	}

}
