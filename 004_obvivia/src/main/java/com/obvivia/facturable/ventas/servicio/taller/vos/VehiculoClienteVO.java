package com.obvivia.facturable.ventas.servicio.taller.vos;

import com.obvivia.facturable.ventas.servicio.taller.VehiculoCliente;

/**
 * A client vehicle plus display names for brand, model, client and contact. The ids live in the
 * parent, and nothing here keeps names and ids in step.
 */
public class VehiculoClienteVO extends VehiculoCliente {

	private String marca;
	private String modelo;
	private String cliente;
	private String contacto;

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getContacto() {
		return contacto;
	}

	public void setContacto(String contacto) {
		this.contacto = contacto;
	}
}
