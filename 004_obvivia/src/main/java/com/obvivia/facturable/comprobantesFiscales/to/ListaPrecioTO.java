package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Serializable price list with its margin and an optional list of per-product entries.
 */
public class ListaPrecioTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive int ids read 0 until set, so 0 rather than null marks an unset list or parent.
	 */
	private int idListaPrecio;
	private String nombre;
	private String descripcion;
	private TipoMargenPrecio tipoMargen;
	private BigDecimal margen;
	private boolean listaDefault;
	/**
	 * A new list starts active; the usoPos and usoServicios flags start false.
	 */
	private boolean activo=true;
	private boolean usoPos = false;
	private int idListaPadre;
	/**
	 * productos stays null until setProductos is called, so callers must check for null before
	 * iterating.
	 */
	private List<ListaPrecioProductoTO> productos;
	private boolean usoServicios = false;
	
	
	
	/**
	 * @return the idListaPrecio
	 */
	public int getIdListaPrecio() {
		return idListaPrecio;
	}
	/**
	 * @param idListaPrecio the idListaPrecio to set
	 */
	public void setIdListaPrecio(int idListaPrecio) {
		this.idListaPrecio = idListaPrecio;
	}
	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}
	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}
	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	/**
	 * @return the tipoMargen
	 */
	public TipoMargenPrecio getTipoMargen() {
		return tipoMargen;
	}
	/**
	 * @param tipoMargen the tipoMargen to set
	 */
	public void setTipoMargen(TipoMargenPrecio tipoMargen) {
		this.tipoMargen = tipoMargen;
	}
	/**
	 * @return the margen
	 */
	public BigDecimal getMargen() {
		return margen;
	}
	/**
	 * @param margen the margen to set
	 */
	public void setMargen(BigDecimal margen) {
		this.margen = margen;
	}
	/**
	 * @return the listaDefault
	 */
	public boolean isListaDefault() {
		return listaDefault;
	}
	/**
	 * @param listaDefault the listaDefault to set
	 */
	public void setListaDefault(boolean listaDefault) {
		this.listaDefault = listaDefault;
	}
	/**
	 * @return the activo
	 */
	public boolean isActivo() {
		return activo;
	}
	/**
	 * @param activo the activo to set
	 */
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	/**
	 * @return the productos
	 */
	public List<ListaPrecioProductoTO> getProductos() {
		return productos;
	}
	/**
	 * @param productos the productos to set
	 */
	public void setProductos(List<ListaPrecioProductoTO> productos) {
		this.productos = productos;
	}
	/**
	 * @return the usoPos
	 */
	public boolean isUsoPos() {
		return usoPos;
	}
	/**
	 * @param usoPos the usoPos to set
	 */
	public void setUsoPos(boolean usoPos) {
		this.usoPos = usoPos;
	}
	/**
	 * @return the idListaPadre
	 */
	public int getIdListaPadre() {
		return idListaPadre;
	}
	/**
	 * @param idListaPadre the idListaPadre to set
	 */
	public void setIdListaPadre(int idListaPadre) {
		this.idListaPadre = idListaPadre;
	}
	
	
	public boolean isUsoServicios() {
		return usoServicios;
	}
	public void setUsoServicios(boolean usoServicios) {
		this.usoServicios = usoServicios;
	}
	@Override
	public String toString() {
		// Prints productos under the label "listaProductos" and leaves out usoPos and
		// usoServicios.
		return "ListaPrecioTO [idListaPrecio=" + idListaPrecio + ", nombre=" + nombre + ", descripcion=" + descripcion
				+ ", tipoMargen=" + tipoMargen + ", margen=" + margen + ", listaDefault=" + listaDefault + ", activo="
				+ activo + ", idListaPadre=" + idListaPadre + ", listaProductos=" + productos + "]";
	}
	
}
