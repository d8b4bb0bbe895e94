/*
 * Carries one line of a stock transfer: the product, the quantity moved, the original quantity,
 * separate exit and entry prices and costs, and each warehouse's id and name. It can be filled
 * field by field through its setters. It can also be built from a transfer-request line, which
 * copies product, prices, costs, unit, warehouses and request id and leaves the quantity to move
 * at zero. getTipoMovimiento always answers IPartida.TRASPASO, so every line of this type reports
 * the same movement kind.
 */
package com.obvivia.facturable.inventarios.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class TraspasoPartidaTO implements Serializable, IPartida {
	private static final long serialVersionUID = 1L;

	private Integer idPartida;
	/**
	 * A primitive int, so an unset product reads as 0 rather than null.
	 */
	private int idProducto;
	private String codigo;
	private String descripcion;
	private BigDecimal cantidad;
	private BigDecimal cantidadOriginal;
	/**
	 * Prices and costs are kept separately for exit and entry, so either side can be changed after
	 * construction without touching the other.
	 */
	private BigDecimal precioSalida;
	private BigDecimal precioEntrada;
	private BigDecimal costoSalida;
	private BigDecimal costoEntrada;
	private Integer idUnidadMedida;
	private String unidadMedida;
	private Integer idAlmacenSalida;
	private Integer idAlmacenEntrada;
	private String nombreAlmacenSalida;
	private String nombreAlmacenEntrada;
	private Integer idTraspaso;
	private Integer idCuentaContable;
	private Integer idSolicitud;

	/**
	 * Leaves every object field null and idProducto at 0. Unlike the request-based constructor it
	 * sets no zero quantity, so getCantidad returns null until it is set.
	 */
	public TraspasoPartidaTO() {

	}

	/**
	 * solicitudPartida must not be null, since its getters are called directly. Example: a request
	 * line with 8 pending gives cantidadOriginal 8 and cantidad 0, so the quantity to move must be
	 * set afterwards. idPartida, idTraspaso and idCuentaContable stay null for the caller to fill.
	 */
	public TraspasoPartidaTO(SolicitudTraspasoPartidaTO solicitudPartida) {
		this.idProducto = solicitudPartida.getIdProducto();
		this.codigo = solicitudPartida.getCodigo();
		this.descripcion = solicitudPartida.getDescripcion();
		this.cantidad = BigDecimal.ZERO;
		// Original here is what was still pending on the request, not the amount the request first
		// held.
		this.cantidadOriginal = solicitudPartida.getCantidadPendiente();
		// A request line keeps one price and its cost (all its table stores): it leaves and enters
		// at them.
		this.precioEntrada = solicitudPartida.getPrecio();
		this.precioSalida = solicitudPartida.getPrecio();
		this.costoEntrada = solicitudPartida.getCosto();
		this.costoSalida = solicitudPartida.getCosto();
		this.idUnidadMedida = solicitudPartida.getIdUnidadMedida();
		this.unidadMedida = solicitudPartida.getUnidadMedida();
		this.idAlmacenEntrada = solicitudPartida.getIdAlmacenEntrada();
		this.idAlmacenSalida = solicitudPartida.getIdAlmacenSalida();
		this.nombreAlmacenEntrada = solicitudPartida.getNombreAlmacenEntrada();
		this.nombreAlmacenSalida = solicitudPartida.getNombreAlmacenSalida();
		this.idSolicitud = solicitudPartida.getIdSolicitud();
	}

	@Override
	public Integer getIdCuentaContable() {
		return idCuentaContable;
	}

	public void setIdCuentaContable(Integer idCuentaContable) {
		this.idCuentaContable = idCuentaContable;
	}

	public Integer getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(Integer idPartida) {
		this.idPartida = idPartida;
	}

	@Override
	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	@Override
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	@Override
	public BigDecimal getPrecioEntrada() {
		return precioEntrada;
	}

	@Override
	public BigDecimal getCostoEntrada() {
		return costoEntrada;
	}

	public void setPrecioEntrada(BigDecimal precioEntrada) {
		this.precioEntrada = precioEntrada;
	}

	public void setCostoEntrada(BigDecimal costoEntrada) {
		this.costoEntrada = costoEntrada;
	}

	@Override
	public BigDecimal getPrecioSalida() {
		return precioSalida;
	}

	@Override
	public BigDecimal getCostoSalida() {
		return costoSalida;
	}

	public void setPrecioSalida(BigDecimal precioSalida) {
		this.precioSalida = precioSalida;
	}

	public void setCostoSalida(BigDecimal costoSalida) {
		this.costoSalida = costoSalida;
	}

	@Override
	public Integer getIdUnidadMedida() {
		return idUnidadMedida;
	}

	public void setIdUnidadMedida(Integer idUnidadMedida) {
		this.idUnidadMedida = idUnidadMedida;
	}

	public String getUnidadMedida() {
		return unidadMedida;
	}

	public void setUnidadMedida(String unidadMedida) {
		this.unidadMedida = unidadMedida;
	}

	@Override
	public Integer getIdAlmacenSalida() {
		return idAlmacenSalida;
	}

	public void setIdAlmacenSalida(Integer idAlmacenSalida) {
		this.idAlmacenSalida = idAlmacenSalida;
	}

	@Override
	public Integer getIdAlmacenEntrada() {
		return idAlmacenEntrada;
	}

	public void setIdAlmacenEntrada(Integer idAlmacenEntrada) {
		this.idAlmacenEntrada = idAlmacenEntrada;
	}

	public String getNombreAlmacenSalida() {
		return nombreAlmacenSalida;
	}

	public void setNombreAlmacenSalida(String nombreAlmacenSalida) {
		this.nombreAlmacenSalida = nombreAlmacenSalida;
	}

	public String getNombreAlmacenEntrada() {
		return nombreAlmacenEntrada;
	}

	public void setNombreAlmacenEntrada(String nombreAlmacenEntrada) {
		this.nombreAlmacenEntrada = nombreAlmacenEntrada;
	}

	/**
	 * The kind is fixed by the class and has no setter, so it cannot be changed for a single line.
	 */
	@Override
	public Integer getTipoMovimiento() {
		return IPartida.TRASPASO;
	}

	public Integer getIdTraspaso() {
		return idTraspaso;
	}

	public void setIdTraspaso(Integer idTraspaso) {
		this.idTraspaso = idTraspaso;
	}

	public BigDecimal getCantidadOriginal() {
		return cantidadOriginal;
	}

	public void setCantidadOriginal(BigDecimal cantidadOriginal) {
		this.cantidadOriginal = cantidadOriginal;
	}

	public Integer getIdSolicitud() {
		return idSolicitud;
	}

	public void setIdSolicitud(Integer idSolicitud) {
		this.idSolicitud = idSolicitud;
	}

}
