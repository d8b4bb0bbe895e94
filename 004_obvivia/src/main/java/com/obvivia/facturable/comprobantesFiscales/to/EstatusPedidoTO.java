package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * An order status with its name, description and orden value. The int fields read 0 when never
 * set.
 */
public class EstatusPedidoTO {
	private String descripcion;
	private int idEstatusPedido;
	private String nombre;
	private int orden;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIdEstatusPedido() {
		return idEstatusPedido;
	}

	public void setIdEstatusPedido(int idEstatusPedido) {
		this.idEstatusPedido = idEstatusPedido;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}
}
