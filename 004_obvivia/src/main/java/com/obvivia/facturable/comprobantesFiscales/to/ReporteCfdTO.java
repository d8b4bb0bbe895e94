/*
 * Serializable holder for one report record: an id, text fields for name, schema, type, period and
 * dates, an Integer enviado value, and separate mes and ano strings. It has no logic of its own.
 * Callers fill it through the setters and read it back through the getters, and nothing here keeps
 * periodo, mes and ano consistent with one another.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class ReporteCfdTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idReporteCfd;
    private String razonSocial;
    private String esquemaReporte;
    private String tipoReporte;
    private String periodo;
    private String fechaReporte;
    /**
     * This is an Integer rather than a boolean, so it can hold null, 0 or any other number; no
     * range is enforced.
     */
    private Integer enviado;
    private String fechaEnviado;
    /**
     * The dates and this folio are plain strings with no format check, so whatever the caller
     * passes is kept as is.
     */
    private String folioAcuseSAT;
    private String rfcEmisor;
    private String mes;
    private String ano;

    /**
     * The accessors keep a lowercase letter after get/set, so code that calls them by exact name
     * must use this spelling.
     */
    public Integer getidReporteCfd() {return this.idReporteCfd;}
    public void setidReporteCfd(Integer value) {this.idReporteCfd = value;}

    public String getrazonSocial() {return this.razonSocial;}
    public void setrazonSocial(String value) {this.razonSocial = value;}

    public String getesquemaReporte() {return this.esquemaReporte;}
    public void setesquemaReporte(String value) {this.esquemaReporte = value;}

    public String gettipoReporte() {return this.tipoReporte;}
    public void settipoReporte(String value) {this.tipoReporte = value;}

    public String getperiodo() {return this.periodo;}
    public void setperiodo(String value) {this.periodo = value;}

    public String getfechaReporte() {return this.fechaReporte;}
    public void setfechaReporte(String value) {this.fechaReporte = value;}

    public Integer getenviado() {return this.enviado;}
    public void setenviado(Integer value) {this.enviado = value;}

    public String getfechaEnviado() {return this.fechaEnviado;}
    public void setfechaEnviado(String value) {this.fechaEnviado = value;}

    public String getfolioAcuseSAT() {return this.folioAcuseSAT;}
    public void setfolioAcuseSAT(String value) {this.folioAcuseSAT = value;}

    public String getrfcEmisor() {return this.rfcEmisor;}
    public void setrfcEmisor(String value) {this.rfcEmisor = value;}

	public String getmes() { return this.mes; }
	public void setmes(String mes) { this.mes = mes; }

	public String getano() { return this.ano; }
	public void setano(String ano) { this.ano = ano;}
}
