package com.obvivia.facturable.extra.pos.domain.reportes.campo;

import com.obvivia.facturable.empresa.enums.EstatusVenta;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Sale row for the campo reports, with the client, sucursal and vendedor names flattened in. id is
 * an int here, while CobrosCampo.ventaId is a long.
 */
public class VentaCampoVO {

	private int id;
	/**
	 * subtotal, total and pagado start null, not zero. Nothing here derives one from another or
	 * checks that pagado stays within total.
	 */
	private BigDecimal subtotal;
	private EstatusVenta estatus;
	private LocalDateTime fecha;
	private String folio;
	private int clienteId;
	private int sucursalId;
	private int usuarioVentaId;
	private BigDecimal total;
	/**
	 * tipoPago is free text, not an enum like estatus, so its values are not checked here.
	 */
	private String tipoPago;
	private String cliente;
	private String codigoCliente;
	private String sucursal;
	private int vendedorId;
	private String vendedor;
	private BigDecimal pagado;
	/**
	 * Defaults to false when never set.
	 */
	private boolean facturada;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public EstatusVenta getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusVenta estatus) {
		this.estatus = estatus;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public int getSucursalId() {
		return sucursalId;
	}

	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}

	public int getUsuarioVentaId() {
		return usuarioVentaId;
	}

	public void setUsuarioVentaId(int usuarioVentaId) {
		this.usuarioVentaId = usuarioVentaId;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getTipoPago() {
		return tipoPago;
	}

	public void setTipoPago(String tipoPago) {
		this.tipoPago = tipoPago;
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

	public String getSucursal() {
		return sucursal;
	}

	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public BigDecimal getPagado() {
		return pagado;
	}

	public void setPagado(BigDecimal pagado) {
		this.pagado = pagado;
	}

	public boolean isFacturada() {
		return facturada;
	}

	public void setFacturada(boolean facturada) {
		this.facturada = facturada;
	}
}
