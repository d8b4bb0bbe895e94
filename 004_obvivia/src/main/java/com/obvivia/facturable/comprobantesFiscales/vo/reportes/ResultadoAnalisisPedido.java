package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.math.BigDecimal;

/**
 * One row of the order analysis report. All fields start null. invDisponible and invProyectado are
 * stored as given; nothing here derives them from existenciaActual, porSurtir or transito.
 */
public class ResultadoAnalisisPedido {
	private String categoria;
	private String codigo;
	private String codigoBarras;
	private String descripcion;
	/**
	 * Quantities are BigDecimal, so fractional units keep their scale. A null quantity means it
	 * was never set, not that it is zero.
	 */
	private BigDecimal existenciaActual;
	private String folio;
	private BigDecimal invDisponible;
	private BigDecimal invProyectado;
	private String nombreCliente;
	private BigDecimal porSurtir;
	private BigDecimal transito;
	private String ubicacion;
	private String unidad;
	private String vendedor;
	private String vendedorTitular;

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getExistenciaActual() {
		return existenciaActual;
	}

	public void setExistenciaActual(BigDecimal existenciaActual) {
		this.existenciaActual = existenciaActual;
	}

	public String getFolio() {
		return folio;
	}

	public BigDecimal getInvDisponible() {
		return invDisponible;
	}

	public void setInvDisponible(BigDecimal invDisponible) {
		this.invDisponible = invDisponible;
	}

	public BigDecimal getInvProyectado() {
		return invProyectado;
	}

	public void setInvProyectado(BigDecimal invProyectado) {
		this.invProyectado = invProyectado;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public BigDecimal getPorSurtir() {
		return porSurtir;
	}

	public void setPorSurtir(BigDecimal porSurtir) {
		this.porSurtir = porSurtir;
	}

	public BigDecimal getTransito() {
		return transito;
	}

	public void setTransito(BigDecimal transito) {
		this.transito = transito;
	}

	public String getUbicacion() {
		return ubicacion;
	}

	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public String getVendedorTitular() {
		return vendedorTitular;
	}

	public void setVendedorTitular(String vendedorTitular) {
		this.vendedorTitular = vendedorTitular;
	}
}
