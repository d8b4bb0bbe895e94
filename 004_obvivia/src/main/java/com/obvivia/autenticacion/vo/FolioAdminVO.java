/*
 * Serializable bean carrying seven int fields and five String fields, each read and written
 * through a plain getter and setter that store the value as given, with no validation, defaults or
 * values derived from one another; toString prints all twelve.
 */
package com.obvivia.autenticacion.vo;

import java.io.Serializable;

/**
 * Value Object representa un Folio a mostrar en la tabla
 * de administracion de folios 
 */
public class FolioAdminVO implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7009063394499514072L;

	private int idFolio;
	private int id;
	private int tipo;
	private int idModulo;
	/**
	 * The counters consumidos, originales and restantes are set independently; nothing here
	 * recomputes one from the others, so a caller that changes one must set the rest itself.
	 */
	private int consumidos;
	private int originales;
	private int restantes;

	/**
	 * Kept as an already formatted String; this class does no date parsing or formatting.
	 */
	private String fechaVentaFormateada;
	private String nombreModulo;
	private String razonSocial;
	private String telefonos;
	private String email;

	
	public int getIdFolio() {
		return idFolio;
	}

	
	public void setIdFolio(int idFolio) {
		this.idFolio = idFolio;
	}

	
	public int getId() {
		return id;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	
	public int getTipo() {
		return tipo;
	}

	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	
	public int getIdModulo() {
		return idModulo;
	}

	
	public void setIdModulo(int idModulo) {
		this.idModulo = idModulo;
	}

	
	public int getConsumidos() {
		return consumidos;
	}

	
	public void setConsumidos(int consumidos) {
		this.consumidos = consumidos;
	}

	
	public int getOriginales() {
		return originales;
	}

	
	public void setOriginales(int originales) {
		this.originales = originales;
	}

	
	public int getRestantes() {
		return restantes;
	}

	
	public void setRestantes(int restantes) {
		this.restantes = restantes;
	}

	
	public String getFechaVentaFormateada() {
		return fechaVentaFormateada;
	}

	
	public void setFechaVentaFormateada(String fechaVentaFormateada) {
		this.fechaVentaFormateada = fechaVentaFormateada;
	}

	
	public String getNombreModulo() {
		return nombreModulo;
	}

	
	public void setNombreModulo(String nombreModulo) {
		this.nombreModulo = nombreModulo;
	}

	
	public String getRazonSocial() {
		return razonSocial;
	}

	
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	
	public String getTelefonos() {
		return telefonos;
	}

	
	public void setTelefonos(String telefonos) {
		this.telefonos = telefonos;
	}

	
	public String getEmail() {
		return email;
	}

	
	public void setEmail(String email) {
		this.email = email;
	}

	
	@Override
	public String toString() {
		// Unset ints print as 0 and unset Strings as null, so a freshly built object prints zeros
		// and nulls.
		return "FolioAdminVO [idFolio=" + idFolio + ", id=" + id + ", tipo=" + tipo + ", idModulo=" + idModulo + ", consumidos=" + consumidos
				+ ", originales=" + originales + ", restantes=" + restantes + ", fechaVentaFormateada=" + fechaVentaFormateada + ", nombreModulo="
				+ nombreModulo + ", razonSocial=" + razonSocial + ", telefonos=" + telefonos + ", email=" + email + "]";
	}	

}
