/*
 * Serializable record of one permission row: a user type and a module, four Integer flags named
 * consultar, agregar, modificar and eliminar, and the menu entry with its name, id and parent. It
 * is a plain holder with accessors and no logic beyond toString.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class PermisoTO implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer idPermiso;
	private Integer idTipoUsuario;
	private Integer idModulo;
	/**
	 * The flags are Integer objects and stay null until set; unboxing a null one into an int
	 * throws NullPointerException.
	 */
	private Integer consultar;
	private Integer agregar;
	private Integer modificar;
	private Integer eliminar;

	private String modulo;
	private String parametro;

	private String menu;
	private Integer idMenu;
	private Integer padre;

	/**
	 * Accessors keep the field's lowercase first letter after get or set (getidPermiso, not
	 * getIdPermiso), so code that looks them up by method name must use this spelling.
	 */
	public Integer getidPermiso() {
		return idPermiso;
	}
	public void setidPermiso(Integer idPermiso) {
		this.idPermiso = idPermiso;
	}
	public Integer getidTipoUsuario() {
		return idTipoUsuario;
	}
	public void setidTipoUsuario(Integer idTipoUsuario) {
		this.idTipoUsuario = idTipoUsuario;
	}
	public Integer getidModulo() {
		return idModulo;
	}
	public void setidModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}
	public String getmodulo() {
		return modulo;
	}
	public void setmodulo(String modulo) {
		this.modulo = modulo;
	}
	public String getparametro() {
		return parametro;
	}
	public void setparametro(String parametro) {
		this.parametro = parametro;
	}
	public String getmenu() {
		return menu;
	}
	public void setmenu(String menu) {
		this.menu = menu;
	}
	public Integer getpadre() {
		return padre;
	}
	public void setpadre(Integer padre) {
		this.padre = padre;
	}
	public Integer getidMenu() {
		return idMenu;
	}
	public void setidMenu(Integer idMenu) {
		this.idMenu = idMenu;
	}
	public Integer getconsultar() {
		return consultar;
	}
	public void setconsultar(Integer consultar) {
		this.consultar = consultar;
	}
	public Integer getagregar() {
		return agregar;
	}
	public void setagregar(Integer agregar) {
		this.agregar = agregar;
	}
	public Integer getmodificar() {
		return modificar;
	}
	public void setmodificar(Integer modificar) {
		this.modificar = modificar;
	}
	public Integer geteliminar() {
		return eliminar;
	}
	public void seteliminar(Integer eliminar) {
		this.eliminar = eliminar;
	}

	/**
	 * Only idMenu, menu and padre go into the text, so two permissions on the same menu entry
	 * print the same.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("idMenu = ").append(idMenu).append(", ");
		sb.append("menu = ").append(menu).append(", ");
		sb.append("padre = ").append(padre);
		sb.append("]");
		return sb.toString();
	}

}
