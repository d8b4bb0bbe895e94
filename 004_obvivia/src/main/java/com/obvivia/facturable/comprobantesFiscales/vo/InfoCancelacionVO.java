package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Carries two strings, acuse and acuseXML, each set and read independently.
 */
public class InfoCancelacionVO {
	private String acuse;
	private String acuseXML;

	public String getAcuse() {
		return acuse;
	}

	public String getAcuseXML() {
		return acuseXML;
	}

	public void setAcuse(String acuse) {
		this.acuse = acuse;
	}

	public void setAcuseXML(String acuseXML) {
		this.acuseXML = acuseXML;
	}
}
