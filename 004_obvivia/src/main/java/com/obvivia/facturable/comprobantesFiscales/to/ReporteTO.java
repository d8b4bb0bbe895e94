/*
 * Serializable holder that pairs a report id with a comprobante id, plus text for the report,
 * image, comprobante and description, an Integer activo value and a user type id. It does nothing
 * beyond storing what the setters receive.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class ReporteTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer idReporte;
	private Integer idComprobante;
	private String reporte;
	private String imagen;
	/**
	 * This is an Integer rather than a boolean, so null, 0 or any other number passes through
	 * unchanged.
	 */
	private Integer activo;
	private Integer idTipoUsuario;
	private String comprobante;
	private String descripcion;
	
	/**
	 * Every pair except the descripcion one keeps a lowercase letter after get/set, so callers
	 * that match names by exact spelling must follow each pair as written.
	 */
	public Integer getidReporte() {return this.idReporte;}
	public void setidReporte(Integer value) {this.idReporte = value;}
	
	public Integer getidComprobante() {return this.idComprobante;}
	public void setidComprobante(Integer value) {this.idComprobante = value;}
	
	public String getreporte() {return this.reporte;}
	public void setreporte(String value) {this.reporte = value;}
	
	public String getimagen() {return this.imagen;}
	public void setimagen(String value) {this.imagen = value;}
	
	public Integer getactivo() {return this.activo;}
	public void setactivo(Integer value) {this.activo = value;}
	
	public Integer getidTipoUsuario() {return this.idTipoUsuario;}
	public void setidTipoUsuario(Integer value) {this.idTipoUsuario = value;}
	
	public String getcomprobante() {return this.comprobante;}
	public void setcomprobante(String value) {this.comprobante = value;}
	
	public String getDescripcion() {return this.descripcion;}
	public void setDescripcion(String value) {this.descripcion = value;}
}
