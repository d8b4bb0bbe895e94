package com.obvivia.facturable.comprobantesFiscales.vo;

public class InfoCancelacionVO {
	private String acuse;
	private String acuseXML;

	public String getAcuse() {
		return acuse;
	}

	public String getAcuseXML() {
		return acuseXML;
	}
}
