/*
 * Extends the service order with four display strings (customer, contact, seller and
 * collaborators) and marks it as Totalizado. The no-argument constructor leaves every field at its
 * default. The copy constructor fills the inherited fields from a plain OrdenServicio, and the
 * four strings stay null until their setters are called.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.vos;

import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;

public class OrdenServicioVO extends OrdenServicio implements Totalizado{

	private String cliente;
	private String contacto;
	private String vendedor;
	private String colaboradores;

	public OrdenServicioVO() {
		super();
	}


	/**
	 * Copies fields one at a time through setters. Any OrdenServicio field not named here keeps
	 * the default set by the parent constructor, so a field added to the parent must also be added
	 * to this list.
	 */
	public OrdenServicioVO(OrdenServicio to) {
		this.setId(to.getId());
		this.setFechaCaptura(to.getFechaCaptura());
		this.setFechaCierre(to.getFechaCierre());
		this.setEstatus(to.getEstatus());
		this.setSucursalId(to.getSucursalId());
		this.setClienteId(to.getClienteId());
		this.setContactoId(to.getContactoId());
		this.setComentarios(to.getComentarios());
		this.setVendedorId(to.getVendedorId());
		this.setFolio(to.getFolio());
		this.setSubtotal(to.getSubtotal());
		this.setTotal(to.getTotal());
		this.setComision(to.getComision());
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

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public String getColaboradores() {
		return colaboradores;
	}

	public void setColaboradores(String colaboradores) {
		this.colaboradores = colaboradores;
	}


}
