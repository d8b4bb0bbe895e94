package com.obvivia.facturable.despacho.vo;

import java.util.ArrayList;

/**
 * A user of a firm with the companies they handle. Each company carries its own ejercicio list.
 */
public class ContadorVO {

	/**
	 * Null until set. The getter hands back the same list it holds, so changes made through it
	 * show in this object.
	 */
	private ArrayList<EmpresaContadorEjercicioVO> empresas;
	private Integer idUsuario;
	private Integer idDespacho;
	private String nombre;
	private String usuario;

	public ArrayList<EmpresaContadorEjercicioVO> getEmpresas() {
		return empresas;
	}
	public void setEmpresas(ArrayList<EmpresaContadorEjercicioVO> empresas) {
		this.empresas = empresas;
	}
	public Integer getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
	public Integer getIdDespacho() {
		return idDespacho;
	}
	public void setIdDespacho(Integer idDespacho) {
		this.idDespacho = idDespacho;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
