package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.util.List;

/**
 * Combines catalogue data with its sale links (idVenta, idVentaProducto) and the modulos it
 * includes. The wrapper fields may be null.
 */
public class ProductoAdminTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer cantidad;
	/**
	 * Null until set. The list is stored as given, so later changes made by the caller show up
	 * here.
	 */
	private List<ModuloProductoTO> modulos;
	private Integer idProducto;
	private boolean activo;
	private Integer idVenta;
	private String nombre;
	private String codigo;
	private Integer tipo;
	private Integer idTipoUnidadProducto;
	private boolean facturado;
	private Integer idVentaProducto;
	/**
	 * Double may be null, and binary floating point cannot hold most decimal amounts exactly. For
	 * example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private Double precio;
	private String descripcion;
	private String paqueteScripts;
	/**
	 * The date is a String with no format enforced here.
	 */
	private String fecha;

	public Integer getCantidad() {
		return cantidad;
	}

	public void setCantidad(Integer cantidad) {
		this.cantidad = cantidad;
	}

	public List<ModuloProductoTO> getModulos() {
		return modulos;
	}

	public void setModulos(List<ModuloProductoTO> modulos) {
		this.modulos = modulos;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	/**
	 * This boolean getter is named getActivo rather than isActivo, and callers must use that name.
	 */
	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Integer getIdVenta() {
		return idVenta;
	}

	public void setIdVenta(Integer idVenta) {
		this.idVenta = idVenta;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public Integer getIdTipoUnidadProducto() {
		return idTipoUnidadProducto;
	}

	public void setIdTipoUnidadProducto(Integer idTipoUnidadProducto) {
		this.idTipoUnidadProducto = idTipoUnidadProducto;
	}

	public boolean isFacturado() {
		return facturado;
	}

	public void setFacturado(boolean facturado) {
		this.facturado = facturado;
	}

	public Integer getIdVentaProducto() {
		return idVentaProducto;
	}

	public void setIdVentaProducto(Integer idVentaProducto) {
		this.idVentaProducto = idVentaProducto;
	}

	public Double getPrecio() {
		return precio;
	}

	public void setPrecio(Double precio) {
		this.precio = precio;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getPaqueteScripts() {
		return paqueteScripts;
	}

	public void setPaqueteScripts(String paqueteScripts) {
		this.paqueteScripts = paqueteScripts;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
}
