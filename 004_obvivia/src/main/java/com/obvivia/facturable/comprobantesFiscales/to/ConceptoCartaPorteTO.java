/*
 * Serializable catalogue entry for a carta porte concept, holding its text, a type code, product
 * and unit keys and a currency id.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class ConceptoCartaPorteTO implements Serializable {

	private static final long serialVersionUID = 8837597568472102304L;
	private Integer idConceptoCartaPorte;
	private String concepto;
	private Integer tipo;
	private String claveProdServ;
	private String claveUnidad;
	/**
	 * A primitive int, so it defaults to 0 and can never be null, unlike the Integer ids in this
	 * class.
	 */
	private int monedaId;
	
	/**
	 * Sets nothing; the Integer and String fields start as null and monedaId starts at 0.
	 */
	public ConceptoCartaPorteTO() {
		
	}

	public String getClaveProdServ() {
		return claveProdServ;
	}

	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
	}

	public String getClaveUnidad() {
		return claveUnidad;
	}

	public void setClaveUnidad(String claveUnidad) {
		this.claveUnidad = claveUnidad;
	}

	public Integer getIdConceptoCartaPorte() {
		return idConceptoCartaPorte;
	}

	public void setIdConceptoCartaPorte(Integer idConceptoCartaPorte) {
		this.idConceptoCartaPorte = idConceptoCartaPorte;
	}

	public String getConcepto() {
		return concepto;
	}

	public void setConcepto(String concepto) {
		this.concepto = concepto;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public int getMonedaId() {
		return monedaId;
	}

	public void setMonedaId(int monedaId) {
		this.monedaId = monedaId;
	}

	
}
