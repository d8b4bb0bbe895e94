package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

/**
 * Supplier search row. tipo is free text, not an enum, so any String is accepted.
 */
public class ResultadoBusquedaProveedorVO {
	private String cuenta;
	private int idProveedor;
	private String razonSocial;
	private String rfc;
	private String tipo;

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
}
