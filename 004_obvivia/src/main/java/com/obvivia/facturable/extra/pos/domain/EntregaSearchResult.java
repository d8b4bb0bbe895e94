package com.obvivia.facturable.extra.pos.domain;

import com.obvivia.facturable.empresa.enums.TiposComprobante;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * A flattened row for listing deliveries: the sale it belongs to, its status, and a display name
 * next to each id.
 */
public class EntregaSearchResult {

	private int id;
	private long ventaId;
	private TiposComprobante tipoVenta;
	private EstatusEntrega estatus;
	/**
	 * The ids are primitive int, so a missing one reads 0 rather than null.
	 */
	private int clienteId;
	/**
	 * trasporteId and trasporte keep this spelling. Bean properties take it as written, so a
	 * rename changes the names mappers and views see.
	 */
	private int trasporteId;
	private int vendedorId;
	/**
	 * The promised date has no time part, unlike fechaEntrega and fechaVenta. Compare against them
	 * through toLocalDate().
	 */
	private LocalDate fechaCompromiso;
	private LocalDateTime fechaEntrega;
	private String folio;
	private LocalDateTime fechaVenta;
	private String cliente;
	private String trasporte;
	private String vendedor;
	private BigDecimal total;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getVentaId() {
		return ventaId;
	}

	public void setVentaId(long ventaId) {
		this.ventaId = ventaId;
	}

	public TiposComprobante getTipoVenta() {
		return tipoVenta;
	}

	public void setTipoVenta(TiposComprobante tipoVenta) {
		this.tipoVenta = tipoVenta;
	}

	public EstatusEntrega getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusEntrega estatus) {
		this.estatus = estatus;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public int getTrasporteId() {
		return trasporteId;
	}

	public void setTrasporteId(int trasporteId) {
		this.trasporteId = trasporteId;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public LocalDate getFechaCompromiso() {
		return fechaCompromiso;
	}

	public void setFechaCompromiso(LocalDate fechaCompromiso) {
		this.fechaCompromiso = fechaCompromiso;
	}

	public LocalDateTime getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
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

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getTrasporte() {
		return trasporte;
	}

	public void setTrasporte(String trasporte) {
		this.trasporte = trasporte;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}
}
