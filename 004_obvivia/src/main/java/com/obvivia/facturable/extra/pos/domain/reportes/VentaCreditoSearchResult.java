package com.obvivia.facturable.extra.pos.domain.reportes;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Result row for a credit sale. ventaId is a long while clienteId is an int, so copying the id
 * into an int-typed bean needs a narrowing cast.
 */
public class VentaCreditoSearchResult {

	private long ventaId;
	private int clienteId;
	private BigDecimal total;
	private BigDecimal pagado;
	/**
	 * restante is stored as given. Nothing here keeps it equal to total minus pagado (a total of
	 * 100.00 with 40.00 paid would give 60.00), and all three start null.
	 */
	private BigDecimal restante;
	private String folio;
	private LocalDateTime fecha;
	private String cliente;
	private String codigo;
	private String vendedor;
	private String codigoVendedor;

	public long getVentaId() {
		return ventaId;
	}

	public void setVentaId(long ventaId) {
		this.ventaId = ventaId;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getPagado() {
		return pagado;
	}

	public void setPagado(BigDecimal pagado) {
		this.pagado = pagado;
	}

	public BigDecimal getRestante() {
		return restante;
	}

	public void setRestante(BigDecimal restante) {
		this.restante = restante;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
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
}
