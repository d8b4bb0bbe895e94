package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * productos may be null until set and is stored as given. fecha is a mutable java.util.Date
 * returned without copying. activo is an int that defaults to 0.
 */
public class VentaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ProductoAdminTO> productos;
	private Integer idCliente;
	private Integer idVenta;
	private Date fecha;
	private int activo;

	public ArrayList<ProductoAdminTO> getProductos() {
		return productos;
	}

	public void setProductos(ArrayList<ProductoAdminTO> productos) {
		this.productos = productos;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdVenta() {
		return idVenta;
	}

	public void setIdVenta(Integer idVenta) {
		this.idVenta = idVenta;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}
}
