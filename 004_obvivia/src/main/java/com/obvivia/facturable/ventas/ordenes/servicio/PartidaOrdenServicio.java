package com.obvivia.facturable.ventas.ordenes.servicio;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PartidaOrdenServicio {

	private int id;
	/**
	 * importe is stored as given; nothing here derives it from cantidad and precioUnitario or
	 * checks them against each other.
	 */
	private BigDecimal importe;
	private BigDecimal comision;
	private LocalDateTime fechaCaptura;
	private LocalDateTime fechaEstimada;
	/**
	 * fechaEntrega stays null until set.
	 */
	private LocalDateTime fechaEntrega;
	private EstatusOrdenServicio estatus;
	private int colaboradorId;
	private int productoId;
	/**
	 * productoId and producto are set separately; nothing here keeps them in step.
	 */
	private ProductoVentaVO producto;
	private String descripcion;
	private BigDecimal cantidad;
	private BigDecimal precioUnitario;
	/**
	 * activo starts false until set.
	 */
	private boolean activo;
	/**
	 * servicioId is long while id and the other ids are int.
	 */
	private long servicioId;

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

	public BigDecimal getComision() {
		return comision;
	}

	public void setComision(BigDecimal comision) {
		this.comision = comision;
	}

	public LocalDateTime getFechaCaptura() {
		return fechaCaptura;
	}

	public void setFechaCaptura(LocalDateTime fechaCaptura) {
		this.fechaCaptura = fechaCaptura;
	}

	public LocalDateTime getFechaEstimada() {
		return fechaEstimada;
	}

	public void setFechaEstimada(LocalDateTime fechaEstimada) {
		this.fechaEstimada = fechaEstimada;
	}

	public LocalDateTime getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public EstatusOrdenServicio getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusOrdenServicio estatus) {
		this.estatus = estatus;
	}

	public int getColaboradorId() {
		return colaboradorId;
	}

	public void setColaboradorId(int colaboradorId) {
		this.colaboradorId = colaboradorId;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public ProductoVentaVO getProducto() {
		return producto;
	}

	public void setProducto(ProductoVentaVO producto) {
		this.producto = producto;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getPrecioUnitario() {
		return precioUnitario;
	}

	public void setPrecioUnitario(BigDecimal precioUnitario) {
		this.precioUnitario = precioUnitario;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public long getServicioId() {
		return servicioId;
	}

	public void setServicioId(long servicioId) {
		this.servicioId = servicioId;
	}
}
