/*
 * Holds one product row whose values are all strings apart from the integer id. The getters for
 * unit, product/service key, tariff fraction and code turn a null into an empty string. The other
 * getters return whatever was set, null included.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.csv;

public class ProductoCSV {

	private Integer idProducto;
	private String producto;
	private String tipoProducto;
	private String unidad;
	private String claveProductoServicio;
	/**
	 * Price and the three IVA columns are kept as unparsed text, and this class does no numeric
	 * conversion or validation on them.
	 */
	private String precio;
	private String fraccionArancelaria;
	private String codigo;
	private String iva16;
	private String iva0;
	private String ivaExento;

	public ProductoCSV() {
		super();
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	/**
	 * Returns an empty string when no unit was set, so callers can write or compare the value
	 * without a null check.
	 */
	public String getUnidad() {
		return unidad != null ? unidad : "";
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public String getClaveProductoServicio() {
		return claveProductoServicio != null ? claveProductoServicio : "";
	}

	public void setClaveProductoServicio(String claveProductoServicio) {
		this.claveProductoServicio = claveProductoServicio;
	}

	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public String getFraccionArancelaria() {
		return fraccionArancelaria != null ? fraccionArancelaria : "";
	}

	public void setFraccionArancelaria(String fraccionArancelaria) {
		this.fraccionArancelaria = fraccionArancelaria;
	}

	public String getCodigo() {
		return codigo != null ? codigo : "";
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getIva16() {
		return iva16;
	}

	public void setIva16(String iva16) {
		this.iva16 = iva16;
	}

	public String getIva0() {
		return iva0;
	}

	public void setIva0(String iva0) {
		this.iva0 = iva0;
	}

	public String getIvaExento() {
		return ivaExento;
	}

	public void setIvaExento(String ivaExento) {
		this.ivaExento = ivaExento;
	}

}
