package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * A third party tied to one CFD concept through idCfdConcepto, with its RFC, name, tax regime and
 * postal code. The int ids read 0 until set.
 */
public class CfdTerceroTO {
	private String codigoPostal;
	private int idCfdConcepto;
	private int idCfdTercero;
	private String razonSocial;
	private String regimen;
	private String rfc;

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public int getIdCfdConcepto() {
		return idCfdConcepto;
	}

	public void setIdCfdConcepto(int idCfdConcepto) {
		this.idCfdConcepto = idCfdConcepto;
	}

	public int getIdCfdTercero() {
		return idCfdTercero;
	}

	public void setIdCfdTercero(int idCfdTercero) {
		this.idCfdTercero = idCfdTercero;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRegimen() {
		return regimen;
	}

	public void setRegimen(String regimen) {
		this.regimen = regimen;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
}
