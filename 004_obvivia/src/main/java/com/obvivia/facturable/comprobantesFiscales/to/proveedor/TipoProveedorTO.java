package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

/**
 * Supplier type catalog entry. idPadre is a primitive int and reads 0 when unset, while
 * idTipoProveedor is an Integer that stays null until set.
 */
public class TipoProveedorTO {
	private boolean activo;
	private String descripcion;
	private int idPadre;
	private Integer idTipoProveedor;
	private String nombre;

	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(int idPadre) {
		this.idPadre = idPadre;
	}

	public Integer getIdTipoProveedor() {
		return idTipoProveedor;
	}

	public void setIdTipoProveedor(Integer idTipoProveedor) {
		this.idTipoProveedor = idTipoProveedor;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
