/*
 * Holds one serializable record that pairs a despacho (id, razón social, RFC, email) with an
 * empresa (id, razón social, RFC, email), plus who accepted it and when, a status code, an
 * ejercicios string, a user name and a set of Boolean flags. Each getter and setter reads or
 * replaces its own field with no checks or conversion, so nothing ties the fields together and
 * they may be set in any order. Every field is a wrapper or reference type, so anything never set
 * reads back as null. toString prints every field for logging.
 */
package com.obvivia.facturable.despacho.vo;

import java.io.Serializable;
import java.util.Date;

public class EmpresaDespachoVO implements Serializable {


	/**
	 * Fixed so Java serialization keeps reading streams written by this class after fields are
	 * added; changing it makes older serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6515959529519445552L;
	
	/**
	 * The three Integer ids are held separately and none is filled from another, so a caller must
	 * set each one it needs.
	 */
	private Integer idEmpresaDespacho;
	private Integer idDespacho;
	private String razonSocialDespacho;
	private String rfcDespacho;
	private String emailDespacho;
	/**
	 * Stored and returned as the same Date object, so mutating the instance obtained from
	 * getFechaAceptacion also changes this bean's value.
	 */
	private Date fechaAceptacion;
	private Integer idUsuarioAceptacion;
	/**
	 * Kept as one raw String that this class never parses or validates, so any structure inside it
	 * is left to callers.
	 */
	private String ejercicios;
	private Integer idEmpresa;
	private String razonSocialEmpresa;
	private String rfcEmpresa;
	private String emailEmpresa;
	private Integer estatus;
	/**
	 * The Boolean flags from here to rechazado, usuario aside, are three-valued: null until set,
	 * and unboxing a null one into a boolean, as in if (vo.getActivo()), throws
	 * NullPointerException.
	 */
	private Boolean activadaFacturable;
	private Boolean accesaModulosCliente;
	private Boolean accesaModuloExterno;
	private Boolean accesaRepositorio;
	private String usuario;
	private Boolean activo;
	private Boolean permiteConfigurarEjercicios;
	/**
	 * aceptado and rechazado are independent fields, so nothing here stops both being true or both
	 * being null.
	 */
	private Boolean aceptado;
	private Boolean rechazado;
	
	public Integer getIdEmpresaDespacho() {
		return idEmpresaDespacho;
	}
	public void setIdEmpresaDespacho(Integer idEmpresaDespacho) {
		this.idEmpresaDespacho = idEmpresaDespacho;
	}
	public Integer getIdDespacho() {
		return idDespacho;
	}
	public void setIdDespacho(Integer idDespacho) {
		this.idDespacho = idDespacho;
	}
	public String getRazonSocialDespacho() {
		return razonSocialDespacho;
	}
	public void setRazonSocialDespacho(String razonSocialDespacho) {
		this.razonSocialDespacho = razonSocialDespacho;
	}
	public String getRfcDespacho() {
		return rfcDespacho;
	}
	public void setRfcDespacho(String rfcDespacho) {
		this.rfcDespacho = rfcDespacho;
	}
	public String getEmailDespacho() {
		return emailDespacho;
	}
	public void setEmailDespacho(String emailDespacho) {
		this.emailDespacho = emailDespacho;
	}
	public Date getFechaAceptacion() {
		return fechaAceptacion;
	}
	public void setFechaAceptacion(Date fechaAceptacion) {
		this.fechaAceptacion = fechaAceptacion;
	}
	public Integer getIdUsuarioAceptacion() {
		return idUsuarioAceptacion;
	}
	public void setIdUsuarioAceptacion(Integer idUsuarioAceptacion) {
		this.idUsuarioAceptacion = idUsuarioAceptacion;
	}
	public String getEjercicios() {
		return ejercicios;
	}
	public void setEjercicios(String ejercicios) {
		this.ejercicios = ejercicios;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getRazonSocialEmpresa() {
		return razonSocialEmpresa;
	}
	public void setRazonSocialEmpresa(String razonSocialEmpresa) {
		this.razonSocialEmpresa = razonSocialEmpresa;
	}
	public String getRfcEmpresa() {
		return rfcEmpresa;
	}
	public void setRfcEmpresa(String rfcEmpresa) {
		this.rfcEmpresa = rfcEmpresa;
	}
	public String getEmailEmpresa() {
		return emailEmpresa;
	}
	public void setEmailEmpresa(String emailEmpresa) {
		this.emailEmpresa = emailEmpresa;
	}
	public Integer getEstatus() {
		return estatus;
	}
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
	public Boolean getActivadaFacturable() {
		return activadaFacturable;
	}
	public void setActivadaFacturable(Boolean activadaFacturable) {
		this.activadaFacturable = activadaFacturable;
	}
	public Boolean getAccesaModulosCliente() {
		return accesaModulosCliente;
	}
	public void setAccesaModulosCliente(Boolean accesaModulosCliente) {
		this.accesaModulosCliente = accesaModulosCliente;
	}
	public Boolean getAccesaModuloExterno() {
		return accesaModuloExterno;
	}
	public void setAccesaModuloExterno(Boolean accesaModuloExterno) {
		this.accesaModuloExterno = accesaModuloExterno;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	
	public Boolean getPermiteConfigurarEjercicios() {
		return permiteConfigurarEjercicios;
	}
	public void setPermiteConfigurarEjercicios(Boolean permiteConfigurarEjercicios) {
		this.permiteConfigurarEjercicios = permiteConfigurarEjercicios;
	}
	public Boolean getAceptado() {
		return aceptado;
	}
	public void setAceptado(Boolean aceptado) {
		this.aceptado = aceptado;
	}
	public Boolean getRechazado() {
		return rechazado;
	}
	public void setRechazado(Boolean rechazado) {
		this.rechazado = rechazado;
	}
	@Override
	public String toString() {
		// accesaRepositorio is appended last, out of declaration order, yet all 22 fields appear;
		// the Date prints through its own toString and unset fields print as null.
		return "EmpresaDespachoVO [idEmpresaDespacho=" + idEmpresaDespacho + ", idDespacho=" + idDespacho
				+ ", razonSocialDespacho=" + razonSocialDespacho + ", rfcDespacho=" + rfcDespacho + ", emailDespacho="
				+ emailDespacho + ", fechaAceptacion=" + fechaAceptacion + ", idUsuarioAceptacion="
				+ idUsuarioAceptacion + ", ejercicios=" + ejercicios + ", idEmpresa=" + idEmpresa
				+ ", razonSocialEmpresa=" + razonSocialEmpresa + ", rfcEmpresa=" + rfcEmpresa + ", emailEmpresa="
				+ emailEmpresa + ", estatus=" + estatus + ", activadaFacturable=" + activadaFacturable
				+ ", accesaModulosCliente=" + accesaModulosCliente + ", accesaModuloExterno=" + accesaModuloExterno
				+ ", usuario=" + usuario + ", activo=" + activo + ", permiteConfigurarEjercicios="
				+ permiteConfigurarEjercicios + ", aceptado=" + aceptado + ", rechazado=" + rechazado
				+ ", accesaRepositorio=" + accesaRepositorio + "]";
	}
	public Boolean getAccesaRepositorio() {
		return accesaRepositorio;
	}
	public void setAccesaRepositorio(Boolean accesaRepositorio) {
		this.accesaRepositorio = accesaRepositorio;
	}
	
	
}
