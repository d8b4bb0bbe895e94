/*
 * Adds a collaborator display name to the line item entity. The copy constructor copies each
 * listed field from a PartidaOrdenServicio through setters, including quantity, unit price and
 * amount. The colaborador field stays null until it is set, and PartidaOrdenServicioFormateado
 * carries it forward when it is built from this object.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.vos;

import com.obvivia.facturable.ventas.ordenes.servicio.PartidaOrdenServicio;

public class PartidaOrdenServicioVO extends PartidaOrdenServicio{

	private String colaborador;


	public PartidaOrdenServicioVO() {
		super();
	}


	public PartidaOrdenServicioVO(PartidaOrdenServicio to) {
		this.setId(to.getId());
		this.setFechaCaptura(to.getFechaCaptura());
		this.setFechaEstimada(to.getFechaEstimada());
		this.setFechaEntrega(to.getFechaEntrega());
		this.setEstatus(to.getEstatus());
		this.setComision(to.getComision());
		this.setColaboradorId(to.getColaboradorId());
		this.setProductoId(to.getProductoId());
		this.setProducto(to.getProducto());
		this.setDescripcion(to.getDescripcion());
		this.setCantidad(to.getCantidad());
		this.setPrecioUnitario(to.getPrecioUnitario());
		this.setImporte(to.getImporte());
		this.setActivo(to.isActivo());
	}


	public String getColaborador() {
		return colaborador;
	}


	public void setColaborador(String colaborador) {
		this.colaborador = colaborador;
	}



}
