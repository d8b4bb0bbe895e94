/*
 * Holds the outcome of one stamping call as a mutable bean: the stamped XML, a success flag, the
 * parsed TimbreFiscalDigital, a status text and the stamp's original string. Each setter but
 * setCadenaOriginalTimbreFiscalDigital returns this so calls can be chained; that one returns
 * nothing. Fields stay null or false until set.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal.TimbreFiscalDigital;

public class RespuestaTimbrado {
	private String xmlTimbrado;
	private boolean exito;
	private TimbreFiscalDigital tfd;
	private String estatus;
	private String cadenaOriginalTimbreFiscalDigital;
	
	public String getXmlTimbrado() {
		return xmlTimbrado;
	}
	public RespuestaTimbrado setXmlTimbrado(String xmlTimbrado) {
		this.xmlTimbrado = xmlTimbrado;
		return this;
	}
	public boolean isExito() {
		return exito;
	}
	public RespuestaTimbrado setExito(boolean exito) {
		this.exito = exito;
		return this;
	}
	public TimbreFiscalDigital getTfd() {
		return tfd;
	}
	public RespuestaTimbrado setTfd(TimbreFiscalDigital tfd) {
		this.tfd = tfd;
		return this;
	}
	public String getEstatus() {
		return estatus;
	}
	public RespuestaTimbrado setEstatus(String estatus) {
		this.estatus = estatus;
		return this;
	}
	public String getCadenaOriginalTimbreFiscalDigital() {
		return cadenaOriginalTimbreFiscalDigital;
	}
	public void setCadenaOriginalTimbreFiscalDigital(String cadenaOriginalTimbreFiscalDigital) {
		this.cadenaOriginalTimbreFiscalDigital = cadenaOriginalTimbreFiscalDigital;
	}
	
}
