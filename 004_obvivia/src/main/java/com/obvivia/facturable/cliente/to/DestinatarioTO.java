package com.obvivia.facturable.cliente.to;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;

public class DestinatarioTO {

	/**
	 * The ids are primitives and read 0 when unset.
	 */
	private int idCliente;
	private int idDestinatario;
	private String numRegIdTrib;
	private String rfc;
	private String curp;
	private String nombre;
	/**
	 * May be null, so address reads must check it first.
	 */
	private DireccionDTO domicilio;
	/**
	 * A Boolean that can be null as well as true or false.
	 */
	private Boolean activo;

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public int getIdDestinatario() {
		return idDestinatario;
	}

	public void setIdDestinatario(int idDestinatario) {
		this.idDestinatario = idDestinatario;
	}

	public String getNumRegIdTrib() {
		return numRegIdTrib;
	}

	public void setNumRegIdTrib(String numRegIdTrib) {
		this.numRegIdTrib = numRegIdTrib;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getCurp() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp = curp;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public DireccionDTO getDomicilio() {
		return domicilio;
	}

	public void setDomicilio(DireccionDTO domicilio) {
		this.domicilio = domicilio;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
}
