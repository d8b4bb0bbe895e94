/*
 * Serializable customer record with identity, address and contact text, numeric ids for
 * municipality, state, country, distributor, user and despacho, and a registration date. It holds
 * no logic: every field has a getter and setter pair, and toString prints all twenty fields.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.time.LocalDate;

public class ClienteAdminTO implements Serializable {
	
	/**
	 * The serialVersionUID is declared explicitly, so the stream identity does not depend on the
	 * default that Java would compute from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private Integer idCliente;
	private String razonSocial;
	private String rfc;
	private String calle;
    /**
     * Street numbers and the postal code are strings. This keeps leading zeros and letters that an
     * integer type would lose.
     */
    private String numExterior;
    private String numInterior;
    private String codigoPostal;
    private String colonia;
    private String localidad;
    private String referencia;
    private String telefono1;
    private String telefono2;
    private String email;
    /**
     * The location and relation ids are Integer wrappers, so each may be null when it has not been
     * assigned.
     */
    private Integer idMunicipio;
    private Integer idEstado;
    private Integer idPais;
    private Integer idDistribuidor;
    private Integer idUsuario;
    private Integer idDespacho;
    /**
     * LocalDate holds only a calendar date with no time or zone, and it is immutable. The getter
     * can therefore hand out the stored instance without the caller being able to change it.
     */
    private LocalDate fechaAlta;
    
    
	/**
	 * Most accessors keep the field's lowercase start after get or set, such as getidEstado and
	 * getrfc. idCliente, idUsuario, idDespacho and fechaAlta use the usual capital instead.
	 * Callers and any reflective mapping depend on these exact method names, so renaming one
	 * changes what they must call.
	 */
	public Integer getidEstado() {
		return idEstado;
	}
	public void setidEstado(Integer idEstado) {
		this.idEstado = idEstado;
	}
	public Integer getidPais() {
		return idPais;
	}
	public void setidPais(Integer idPais) {
		this.idPais = idPais;
	}
	public String getrfc() {
		return rfc;
	}
	public void setrfc(String rfc) {
		this.rfc = rfc;
	}
	public String getrazonSocial() {
		return razonSocial;
	}
	public void setrazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getcalle() {
		return calle;
	}
	public void setcalle(String calle) {
		this.calle = calle;
	}
	
	public void setnumExterior(String numExterior) {
		this.numExterior = numExterior;
	}
	public String getnumExterior() {
		return numExterior;
	}
	public String getnumInterior() {
		return numInterior;
	}
	public void setnumInterior(String numInterior) {
		this.numInterior = numInterior;
	}
	public String getcodigoPostal() {
		return codigoPostal;
	}
	public void setcodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
	public String getcolonia() {
		return colonia;
	}
	public void setcolonia(String colonia) {
		this.colonia = colonia;
	}
	public String getlocalidad() {
		return localidad;
	}
	public void setlocalidad(String localidad) {
		this.localidad = localidad;
	}
	public String getreferencia() {
		return referencia;
	}
	public void setreferencia(String referencia) {
		this.referencia = referencia;
	}
	public String gettelefono1() {
		return telefono1;
	}
	public void settelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}
	public String gettelefono2() {
		return telefono2;
	}
	public void settelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}
	public String getemail() {
		return email;
	}
	public void setemail(String email) {
		this.email = email;
	}
	public Integer getidMunicipio() {
		return idMunicipio;
	}
	public void setidMunicipio(Integer idMunicipio) {
		this.idMunicipio = idMunicipio;
	}
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	public Integer getIdCliente() {
		return idCliente;
	}
	public Integer getidDistribuidor() {
		return idDistribuidor;
	}
	public void setidDistribuidor(Integer idDistribuidor) {
		this.idDistribuidor = idDistribuidor;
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
	public LocalDate getFechaAlta() {
		return fechaAlta;
	}
	public void setFechaAlta(LocalDate fechaAlta) {
		this.fechaAlta = fechaAlta;
	}
	/**
	 * Builds one line with all twenty fields in declaration order. Null fields print as the word
	 * null.
	 */
	@Override
	public String toString() {
		return "ClienteAdminTO [idCliente=" + idCliente + ", razonSocial=" + razonSocial + ", rfc=" + rfc + ", calle="
				+ calle + ", numExterior=" + numExterior + ", numInterior=" + numInterior + ", codigoPostal="
				+ codigoPostal + ", colonia=" + colonia + ", localidad=" + localidad + ", referencia=" + referencia
				+ ", telefono1=" + telefono1 + ", telefono2=" + telefono2 + ", email=" + email + ", idMunicipio="
				+ idMunicipio + ", idEstado=" + idEstado + ", idPais=" + idPais + ", idDistribuidor=" + idDistribuidor
				+ ", idUsuario=" + idUsuario + ", idDespacho=" + idDespacho + ", fechaAlta=" + fechaAlta + "]";
	}
	

}
