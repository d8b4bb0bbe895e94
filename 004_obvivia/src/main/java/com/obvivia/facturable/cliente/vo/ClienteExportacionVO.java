package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.cliente.to.FrecuenciaSemanal;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * One flat export row per client. Tipo cliente, zona and giro each appear as an id and as display
 * text, set separately; nothing here keeps each pair consistent.
 */
public class ClienteExportacionVO {

	/**
	 * Nested address object, null until set, so code reading its fields must check it first.
	 */
	private DireccionDTO direccion;
	private int idCliente;
	private String razonSocial;
	private String rfc;
	private String nombreComercial;
	private BigDecimal limiteCredito;
	private int diasCredito;
	private String codigo;
	/**
	 * Primitive ids read as 0 when no catalog value was set.
	 */
	private int idTipoCliente;
	private String tipoCliente;
	private String vendedor;
	private int idZona;
	private String zona;
	private int idGiro;
	private String giro;
	/**
	 * Visits and deliveries each have their own weekly schedule of the same type.
	 */
	private FrecuenciaSemanal frecuenciaVisitas;
	private FrecuenciaSemanal frecuenciaEntregas;
	/**
	 * Unset coordinates read as 0.0 rather than null.
	 */
	private double longitud;
	private double latitud;
	/**
	 * Date only, with no time or zone, and null until set.
	 */
	private LocalDate alta;
	private String listaPrecio;
	/**
	 * regimen and uso are plain text here rather than enums, and they pass through unchanged.
	 */
	private String regimen;
	private String uso;

	public DireccionDTO getDireccion() {
		return direccion;
	}

	public void setDireccion(DireccionDTO direccion) {
		this.direccion = direccion;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getNombreComercial() {
		return nombreComercial;
	}

	public void setNombreComercial(String nombreComercial) {
		this.nombreComercial = nombreComercial;
	}

	public BigDecimal getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(BigDecimal limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public int getDiasCredito() {
		return diasCredito;
	}

	public void setDiasCredito(int diasCredito) {
		this.diasCredito = diasCredito;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public int getIdTipoCliente() {
		return idTipoCliente;
	}

	public void setIdTipoCliente(int idTipoCliente) {
		this.idTipoCliente = idTipoCliente;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public int getIdZona() {
		return idZona;
	}

	public void setIdZona(int idZona) {
		this.idZona = idZona;
	}

	public String getZona() {
		return zona;
	}

	public void setZona(String zona) {
		this.zona = zona;
	}

	public int getIdGiro() {
		return idGiro;
	}

	public void setIdGiro(int idGiro) {
		this.idGiro = idGiro;
	}

	public String getGiro() {
		return giro;
	}

	public void setGiro(String giro) {
		this.giro = giro;
	}

	public FrecuenciaSemanal getFrecuenciaVisitas() {
		return frecuenciaVisitas;
	}

	public void setFrecuenciaVisitas(FrecuenciaSemanal frecuenciaVisitas) {
		this.frecuenciaVisitas = frecuenciaVisitas;
	}

	public FrecuenciaSemanal getFrecuenciaEntregas() {
		return frecuenciaEntregas;
	}

	public void setFrecuenciaEntregas(FrecuenciaSemanal frecuenciaEntregas) {
		this.frecuenciaEntregas = frecuenciaEntregas;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public LocalDate getAlta() {
		return alta;
	}

	public void setAlta(LocalDate alta) {
		this.alta = alta;
	}

	public String getListaPrecio() {
		return listaPrecio;
	}

	public void setListaPrecio(String listaPrecio) {
		this.listaPrecio = listaPrecio;
	}

	public String getRegimen() {
		return regimen;
	}

	public void setRegimen(String regimen) {
		this.regimen = regimen;
	}

	public String getUso() {
		return uso;
	}

	public void setUso(String uso) {
		this.uso = uso;
	}
}
