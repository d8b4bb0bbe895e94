package com.obvivia.facturable.ventas.vo;

import com.obvivia.facturable.ventas.TipoCambioPrecio;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One price change of a product within a price list: the old and new price, the user who made it
 * and when.
 */
public class HistoricoPrecioVO {

	private LocalDateTime fecha;
	/**
	 * Both prices are BigDecimal and null when unset. The difference between them is not stored.
	 */
	private BigDecimal precioAnterior;
	private BigDecimal precioNuevo;
	private TipoCambioPrecio tipoCambio;
	/**
	 * Ids and display names are separate fields (usuarioId with usuario, productoId with producto,
	 * listaPrecioId with lista). Setting one does not change its partner.
	 */
	private int usuarioId;
	private int productoId;
	private String producto;
	private String codigo;
	private int listaPrecioId;
	private String lista;
	private String usuario;

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getPrecioAnterior() {
		return precioAnterior;
	}

	public void setPrecioAnterior(BigDecimal precioAnterior) {
		this.precioAnterior = precioAnterior;
	}

	public BigDecimal getPrecioNuevo() {
		return precioNuevo;
	}

	public void setPrecioNuevo(BigDecimal precioNuevo) {
		this.precioNuevo = precioNuevo;
	}

	public TipoCambioPrecio getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(TipoCambioPrecio tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public int getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(int usuarioId) {
		this.usuarioId = usuarioId;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public int getListaPrecioId() {
		return listaPrecioId;
	}

	public void setListaPrecioId(int listaPrecioId) {
		this.listaPrecioId = listaPrecioId;
	}

	public String getLista() {
		return lista;
	}

	public void setLista(String lista) {
		this.lista = lista;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
