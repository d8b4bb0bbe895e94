package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

/**
 * Supplier currency row: its own id, the idMoneda it refers to, a name and an active flag that
 * defaults to false.
 */
public class MonedaproveedorTO {
	private boolean activo;
	private int id;
	private int idMoneda;
	private String nombre;

	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
