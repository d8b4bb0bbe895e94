package com.obvivia.facturable.ventas.servicio.taller;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoRemisionado;
import java.math.BigDecimal;

/**
 * A line of the service whose id is servicioId: quantity, unit price, amount, discount, taxes and
 * the product charged. It is a plain bean with no checks, so the BigDecimal and String fields stay
 * null until set.
 */
public class PartidaServicio {

	/**
	 * A new line starts active. Only setActivo(false) switches it off.
	 */
	private boolean activo = true;
	private TipoRemisionado remisionado;
	private TipoPartidaServicio tipo;
	/**
	 * The line's id is an int, while servicioId is a long.
	 */
	private int id;
	private BigDecimal importe;
	private BigDecimal descuento;
	private ProductoVentaVO producto;
	private BigDecimal impuestos;
	private BigDecimal cantidad;
	/**
	 * This is kept apart from producto. Nothing here keeps the two in step.
	 */
	private int productoId;
	private BigDecimal precioUnitario;
	private String descripcion;
	private String codigo;
	private long servicioId;

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public TipoRemisionado getRemisionado() {
		return remisionado;
	}

	public void setRemisionado(TipoRemisionado remisionado) {
		this.remisionado = remisionado;
	}

	public TipoPartidaServicio getTipo() {
		return tipo;
	}

	public void setTipo(TipoPartidaServicio tipo) {
		this.tipo = tipo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public ProductoVentaVO getProducto() {
		return producto;
	}

	public void setProducto(ProductoVentaVO producto) {
		this.producto = producto;
	}

	public BigDecimal getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(BigDecimal impuestos) {
		this.impuestos = impuestos;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public BigDecimal getPrecioUnitario() {
		return precioUnitario;
	}

	public void setPrecioUnitario(BigDecimal precioUnitario) {
		this.precioUnitario = precioUnitario;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public long getServicioId() {
		return servicioId;
	}

	public void setServicioId(long servicioId) {
		this.servicioId = servicioId;
	}
}
