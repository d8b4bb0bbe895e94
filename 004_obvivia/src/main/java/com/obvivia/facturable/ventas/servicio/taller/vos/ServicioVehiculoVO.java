package com.obvivia.facturable.ventas.servicio.taller.vos;

import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;

/**
 * A service plus display text (client, contact, brand, model, plates, color, service type, vendor)
 * that the parent fields do not carry.
 */
public class ServicioVehiculoVO extends ServicioVehiculo {

	private String cliente;
	private String contacto;
	private String marca;
	private String modelo;
	private String placas;
	private String color;
	private String tipoServicio;
	private String vendedor;

	/**
	 * Empty instance. Every field keeps its default until set.
	 */
	public ServicioVehiculoVO() {
	}

	/**
	 * Copies every field of the service, its partidas included (the same list).
	 */
	public ServicioVehiculoVO(ServicioVehiculo to) {
		// The argument must not be null, or the first getter throws NullPointerException. Only the
		// parent's fields are copied. The display fields declared in this class stay null until
		// set separately.
		this.setId(to.getId());
		this.setFechaCaptura(to.getFechaCaptura());
		this.setFechaInicio(to.getFechaInicio());
		this.setFechaFin(to.getFechaFin());
		this.setFechaEntrega(to.getFechaEntrega());
		this.setEstatus(to.getEstatus());
		this.setSucursalId(to.getSucursalId());
		this.setClienteId(to.getClienteId());
		this.setContactoId(to.getContactoId());
		this.setVehiculoId(to.getVehiculoId());
		this.setKilometraje(to.getKilometraje());
		this.setComentarios(to.getComentarios());
		this.setVendedorId(to.getVendedorId());
		this.setFolio(to.getFolio());
		this.setSubtotal(to.getSubtotal());
		this.setDescuento(to.getDescuento());
		this.setImpuestos(to.getImpuestos());
		this.setTotal(to.getTotal());
		this.setComision(to.getComision());
		this.setIdCfd(to.getIdCfd());
		this.setTipoServicioId(to.getTipoServicioId());
		this.setPartidas(to.getPartidas());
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

	public String getPlacas() {
		return placas;
	}

	public void setPlacas(String placas) {
		this.placas = placas;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTipoServicio() {
		return tipoServicio;
	}

	public void setTipoServicio(String tipoServicio) {
		this.tipoServicio = tipoServicio;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}
}
