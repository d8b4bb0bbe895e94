package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * idTipoProducto holds the numeric id and tipoProducto holds text, and the setters do not keep the
 * two in step. tieneImagen and tieneSustitutos default to false, and the ids default to 0.
 */
public class ProductoBase {
	private String codigo;
	private String codigoBarras;
	private int idProducto;
	private int idTipoProducto;
	private String producto;
	private boolean tieneImagen;
	private boolean tieneSustitutos;
	private String tipoProducto;
	private String unidad;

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

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(int idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public boolean isTieneImagen() {
		return tieneImagen;
	}

	public void setTieneImagen(boolean tieneImagen) {
		this.tieneImagen = tieneImagen;
	}

	public boolean isTieneSustitutos() {
		return tieneSustitutos;
	}

	public void setTieneSustitutos(boolean tieneSustitutos) {
		this.tieneSustitutos = tieneSustitutos;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}
}
