package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoContacto;
import java.io.Serializable;

/**
 * All fields are boxed or references and stay null until set.
 */
public class ContactoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private TipoContacto tipo;
	private Integer idContacto;
	/**
	 * isActivo returns a Boolean. It is null on a fresh instance, so `if (c.isActivo())` throws
	 * NullPointerException until the flag is set.
	 */
	private Boolean activo;
	private String nombre;
	private String apellidoPaterno;
	private String apellidoMaterno;
	private String departamento;
	private String telefono;
	private String celular;
	private String emailTrabajo;
	private String emailPersonal;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TipoContacto getTipo() {
		return tipo;
	}

	public void setTipo(TipoContacto tipo) {
		this.tipo = tipo;
	}

	public Integer getIdContacto() {
		return idContacto;
	}

	public void setIdContacto(Integer idContacto) {
		this.idContacto = idContacto;
	}

	public Boolean isActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellidoPaterno() {
		return apellidoPaterno;
	}

	public void setApellidoPaterno(String apellidoPaterno) {
		this.apellidoPaterno = apellidoPaterno;
	}

	public String getApellidoMaterno() {
		return apellidoMaterno;
	}

	public void setApellidoMaterno(String apellidoMaterno) {
		this.apellidoMaterno = apellidoMaterno;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmailTrabajo() {
		return emailTrabajo;
	}

	public void setEmailTrabajo(String emailTrabajo) {
		this.emailTrabajo = emailTrabajo;
	}

	public String getEmailPersonal() {
		return emailPersonal;
	}

	public void setEmailPersonal(String emailPersonal) {
		this.emailPersonal = emailPersonal;
	}
}
