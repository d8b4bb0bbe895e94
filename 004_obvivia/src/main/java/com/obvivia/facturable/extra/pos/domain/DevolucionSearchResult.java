package com.obvivia.facturable.extra.pos.domain;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * A flattened row for listing returns, holding display names of client, warehouse and sellers next
 * to their ids.
 */
public class DevolucionSearchResult {

	private int id;
	/**
	 * A long here, while the other ids are int.
	 */
	private long ventaId;
	private LocalDateTime fecha;
	private String motivo;
	private EstatusDocumentoAdmin estatus;
	private int clienteId;
	private String cliente;
	private int almacenId;
	private String almacen;
	private String vendedor;
	/**
	 * The accessors keep the underscore, so the bean property is vendedor_titular, and renaming
	 * them changes the name mappers and views see.
	 */
	private String vendedor_titular;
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

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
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

	public int getAlmacenId() {
		return almacenId;
	}

	public void setAlmacenId(int almacenId) {
		this.almacenId = almacenId;
	}

	public String getAlmacen() {
		return almacen;
	}

	public void setAlmacen(String almacen) {
		this.almacen = almacen;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public String getVendedor_titular() {
		return vendedor_titular;
	}

	public void setVendedor_titular(String vendedor_titular) {
		this.vendedor_titular = vendedor_titular;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}
}
