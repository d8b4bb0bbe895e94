package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

public class VentaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ProductoAdminTO> productos;
	private int idCliente;
	private Integer idVenta;
	private Timestamp fecha;
	private int activo;

	public ArrayList<ProductoAdminTO> getProductos() {
		return productos;
	}

	public void setProductos(ArrayList<ProductoAdminTO> productos) {
		this.productos = productos;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdVenta() {
		return idVenta;
	}

	public void setIdVenta(Integer idVenta) {
		this.idVenta = idVenta;
	}

	public Timestamp getFecha() {
		return fecha;
	}

	public void setFecha(Timestamp fecha) {
		this.fecha = fecha;
	}

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}
}
