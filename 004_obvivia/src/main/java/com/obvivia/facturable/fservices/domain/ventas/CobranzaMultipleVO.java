package com.obvivia.facturable.fservices.domain.ventas;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.fservices.domain.ventas.utilities.CobranzaMultipleVODeserializer;

/**
 * A multiple collection: the payment, and when it is factored, the factor's RFC, name, tax regime
 * and postal code.
 */
@JsonDeserialize(using = CobranzaMultipleVODeserializer.class)
public class CobranzaMultipleVO {

	/**
	 * Built by CobranzaMultipleVODeserializer, not by default bean binding, so a new field here
	 * must also be read there.
	 */
	private PagoMultipleVO vo;
	/**
	 * The factor's data; null when the collection is not factored.
	 */
	private String rfc;
	private String razonSocial;
	private String regimen;
	private String codigoPostal;

	public PagoMultipleVO getVo() {
		return vo;
	}

	public void setVo(PagoMultipleVO vo) {
		this.vo = vo;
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

	public String getRegimen() {
		return regimen;
	}

	public void setRegimen(String regimen) {
		this.regimen = regimen;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
}
