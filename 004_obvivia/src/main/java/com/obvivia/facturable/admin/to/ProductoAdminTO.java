package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.util.List;

public class ProductoAdminTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cantidad;
	private List<ModuloProductoTO> modulos;
	private int idProducto;
	private boolean activo;
	private Integer idVenta;
	private String nombre;
	private String codigo;
	private int tipo;
	private int idTipoUnidadProducto;
	private boolean facturado;
	private int idVentaProducto;
	private double precio;
	private String descripcion;
	private String paqueteScripts;
	private String fecha;

	public int getCantidad() {
		return cantidad;
	}

	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}

	public List<ModuloProductoTO> getModulos() {
		return modulos;
	}

	public void setModulos(List<ModuloProductoTO> modulos) {
		this.modulos = modulos;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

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

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getIdTipoUnidadProducto() {
		return idTipoUnidadProducto;
	}

	public void setIdTipoUnidadProducto(int idTipoUnidadProducto) {
		this.idTipoUnidadProducto = idTipoUnidadProducto;
	}

	public boolean isFacturado() {
		return facturado;
	}

	public void setFacturado(boolean facturado) {
		this.facturado = facturado;
	}

	public int getIdVentaProducto() {
		return idVentaProducto;
	}

	public void setIdVentaProducto(int idVentaProducto) {
		this.idVentaProducto = idVentaProducto;
	}

	public double getPrecio() {
		return precio;
	}

	public void setPrecio(double precio) {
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
