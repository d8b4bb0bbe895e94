package com.obvivia.facturable.comprobantesFiscales.vo.bancaElectronica;

public class AltaProveedorBanregioVO {
	private String correo;
	private String cuenta;
	private String descri;
	private String nomBanco;
	private String numBanco;
	private String rfc;

	/**
	 * Leaves every field null, and no setter exists to fill them later.
	 */
	public AltaProveedorBanregioVO() {
	}

	/**
	 * Every argument is a String, so swapping two still compiles. Pass them in exactly this order:
	 * cuenta, numBanco, nomBanco, descri, rfc, correo.
	 */
	public AltaProveedorBanregioVO(String cuenta, String numBanco, String nomBanco, String descri, String rfc, String correo) {
		this.cuenta = cuenta;
		this.numBanco = numBanco;
		this.nomBanco = nomBanco;
		this.descri = descri;
		this.rfc = rfc;
		this.correo = correo;
	}

	public String getCorreo() {
		return correo;
	}

	public String getCuenta() {
		return cuenta;
	}

	public String getDescri() {
		return descri;
	}

	public String getNomBanco() {
		return nomBanco;
	}

	public String getNumBanco() {
		return numBanco;
	}

	public String getRfc() {
		return rfc;
	}
}
