package com.obvivia.facturable.despacho.to;

/**
 * Firm record with address and contact data. All address fields are plain Strings with no
 * validation here. The Integer ids may be null.
 */
public class DespachoTO {

	private boolean activo;
	private String calle;
	private String codigoPostal;
	private String colonia;
	private String email;
	private Integer idCliente;
	private Integer idDespacho;
	private Integer idEstado;
	private Integer idMunicipio;
	private Integer idPais;
	private String localidad;
	private String numExterior;
	private String numInterior;
	/**
	 * Plain counts that default to 0. Nothing here derives them from any list, so callers must
	 * keep them current.
	 */
	private int numeroContadores;
	private int numeroEmpresas;
	private String razonSocial;
	private String referencia;
	private String rfc;
	private String telefono1;
	private String telefono2;

	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public String getCalle() {
		return calle;
	}
	public void setCalle(String calle) {
		this.calle = calle;
	}
	public String getCodigoPostal() {
		return codigoPostal;
	}
	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
	public String getColonia() {
		return colonia;
	}
	public void setColonia(String colonia) {
		this.colonia = colonia;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Integer getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	public Integer getIdDespacho() {
		return idDespacho;
	}
	public void setIdDespacho(Integer idDespacho) {
		this.idDespacho = idDespacho;
	}
	public Integer getIdEstado() {
		return idEstado;
	}
	public void setIdEstado(Integer idEstado) {
		this.idEstado = idEstado;
	}
	public Integer getIdMunicipio() {
		return idMunicipio;
	}
	public void setIdMunicipio(Integer idMunicipio) {
		this.idMunicipio = idMunicipio;
	}
	public Integer getIdPais() {
		return idPais;
	}
	public void setIdPais(Integer idPais) {
		this.idPais = idPais;
	}
	public String getLocalidad() {
		return localidad;
	}
	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}
	public String getNumExterior() {
		return numExterior;
	}
	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}
	public String getNumInterior() {
		return numInterior;
	}
	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}
	public int getNumeroContadores() {
		return numeroContadores;
	}
	public void setNumeroContadores(int numeroContadores) {
		this.numeroContadores = numeroContadores;
	}
	public int getNumeroEmpresas() {
		return numeroEmpresas;
	}
	public void setNumeroEmpresas(int numeroEmpresas) {
		this.numeroEmpresas = numeroEmpresas;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getTelefono1() {
		return telefono1;
	}
	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}
	public String getTelefono2() {
		return telefono2;
	}
	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}
}
