package com.obvivia.facturable.cliente.vo;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID. Changing the fields while leaving it at 1L can make
 * instances serialized earlier read back wrongly, and changing it makes them unreadable.
 */
public class ClienteConUbicacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idCliente;
	private String rfc;
	private String razonSocial;
	/**
	 * Primitive doubles, so a client with no stored location reads as 0.0, 0.0 and not as null.
	 */
	private double longitud;
	private double latitud;
	/**
	 * Integer rather than int, so an unset position stays null and must be checked before
	 * unboxing.
	 */
	private Integer orden;

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}
}
