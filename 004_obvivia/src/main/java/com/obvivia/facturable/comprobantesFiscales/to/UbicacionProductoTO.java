package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * Ties a product to a warehouse location. Only idProducto is boxed and can be null. The other ids
 * read 0 when unset. labelUbicacion is stored on its own and is not derived from idUbicacion.
 */
public class UbicacionProductoTO {
	private boolean activo;
	private int idAlmacen;
	private Integer idProducto;
	private int idUbicacion;
	private int idUbicacionProducto;
	private String labelUbicacion;

	/**
	 * This class uses isActivo, while sibling TOs expose getActivo. Callers must use each class's
	 * own name.
	 */
	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public int getIdAlmacen() {
		return idAlmacen;
	}

	public void setIdAlmacen(int idAlmacen) {
		this.idAlmacen = idAlmacen;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public int getIdUbicacion() {
		return idUbicacion;
	}

	public void setIdUbicacion(int idUbicacion) {
		this.idUbicacion = idUbicacion;
	}

	public int getIdUbicacionProducto() {
		return idUbicacionProducto;
	}

	public void setIdUbicacionProducto(int idUbicacionProducto) {
		this.idUbicacionProducto = idUbicacionProducto;
	}

	public String getLabelUbicacion() {
		return labelUbicacion;
	}

	public void setLabelUbicacion(String labelUbicacion) {
		this.labelUbicacion = labelUbicacion;
	}
}
