package com.obvivia.facturable.extra.pos.domain.reportes.campo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Result row that pairs a collection (fechaCobro, monto) with its sale (ventaId, folio,
 * fechaVenta) and client. The two dates are separate fields and can differ.
 */
public class CobrosCampo {

	private LocalDateTime fechaCobro;
	/**
	 * Spelled vendedorid, with a lowercase i, in the field and its accessors, so bean-property
	 * mapping uses the name vendedorid, unlike vendedorId in VentaCampoVO.
	 */
	private int vendedorid;
	private String vendedor;
	private String codigoVendedor;
	private BigDecimal monto;
	/**
	 * Defaults to false when never set.
	 */
	private boolean cortado;
	private long ventaId;
	private String folio;
	private LocalDateTime fechaVenta;
	private int clienteId;
	private String cliente;
	private String codigoCliente;

	public LocalDateTime getFechaCobro() {
		return fechaCobro;
	}

	public void setFechaCobro(LocalDateTime fechaCobro) {
		this.fechaCobro = fechaCobro;
	}

	public int getVendedorid() {
		return vendedorid;
	}

	public void setVendedorid(int vendedorid) {
		this.vendedorid = vendedorid;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public String getCodigoVendedor() {
		return codigoVendedor;
	}

	public void setCodigoVendedor(String codigoVendedor) {
		this.codigoVendedor = codigoVendedor;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public boolean isCortado() {
		return cortado;
	}

	public void setCortado(boolean cortado) {
		this.cortado = cortado;
	}

	public long getVentaId() {
		return ventaId;
	}

	public void setVentaId(long ventaId) {
		this.ventaId = ventaId;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public LocalDateTime getFechaVenta() {
		return fechaVenta;
	}

	public void setFechaVenta(LocalDateTime fechaVenta) {
		this.fechaVenta = fechaVenta;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
}
