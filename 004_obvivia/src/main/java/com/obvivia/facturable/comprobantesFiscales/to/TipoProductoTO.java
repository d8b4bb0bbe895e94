/*
 * Serializable holder for a TipoProducto record that can reference a parent through
 * idTipoProductoPadre and carry a CategoriaDefaults object. The constructors cover creation from
 * an id and name, from a name only, and from an id only. Each leaves activo at its initial true
 * value. toString reports the id, name, parent and activo, but not codigo or defaults.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.vo.CategoriaDefaults;

import java.io.Serializable;

/**
 * @ClaseTO TO para la clase TipoProducto
 */
public class TipoProductoTO implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int while its accessors use Integer: getidTipoProducto boxes the value, and
	 * setidTipoProducto(null) throws a NullPointerException on unboxing. When unset it reads as 0,
	 * for example after new TipoProductoTO("x").
	 */
	private int idTipoProducto;
	/**
	 * Boxed, unlike idTipoProducto, so it stays null unless setIdTipoProductoPadre is called; no
	 * constructor assigns it.
	 */
	private Integer idTipoProductoPadre;
	private String tipoProducto;
	/**
	 * Starts true under every constructor, so a new instance counts as active until
	 * setActivo(false) is called.
	 */
	private boolean activo = true;
	private String codigo;
	private CategoriaDefaults defaults;

	public TipoProductoTO(){}

	public TipoProductoTO(int idTipoProducto, String tipoProducto ){
		this.idTipoProducto = idTipoProducto;
		this.tipoProducto = tipoProducto;
	}

	public TipoProductoTO(String tipoProducto){
		settipoProducto(tipoProducto);
	}

	public TipoProductoTO(int id){
		setidTipoProducto(id);
	}

	public Integer getidTipoProducto() {
		return idTipoProducto;
	}


	public void setidTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}


	public String gettipoProducto() {
		return tipoProducto;
	}


	public void settipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}


	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Integer getIdTipoProductoPadre() {
		return idTipoProductoPadre;
	}

	public void setIdTipoProductoPadre(Integer idTipoProductoPadre) {
		this.idTipoProductoPadre = idTipoProductoPadre;
	}


	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public CategoriaDefaults getDefaults() {
		return defaults;
	}

	public void setDefaults(CategoriaDefaults defaults) {
		this.defaults = defaults;
	}

	@Override
	public String toString() {
		return "TipoProductoTO [idTipoProducto=" + idTipoProducto + ", tipoProducto=" + tipoProducto
				+ ", idTipoProductoPadre=" + idTipoProductoPadre + ", activo=" + activo + "]";
	}

}
