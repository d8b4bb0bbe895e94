/*
 * Records the outcome of one XML validation: the validation's id and name, a message, a detail
 * text and whether it passed. The two constructors that take a TipoValidacion copy its id and name
 * from it, so objects built that way match that validation.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;

public class DetalleValidacionXMLVO {

	private Integer idValidacion;
	private String mensaje;
	private String detalle;
	private String nombreValidacion;
	/**
	 * Defaults to true, so an object built with no arguments or with only a TipoValidacion counts
	 * as passed until setExitosa(false) is called.
	 */
	private Boolean exitosa = true;

	public DetalleValidacionXMLVO() { }	
	/**
	 * Constructor basado en un TipoValidacion.
	 * @param tipoValidacion tipo de validacion de la cual se obtendran todos los datos
	 */
	public DetalleValidacionXMLVO(TipoValidacion tipoValidacion) {
		// A null tipoValidacion throws NullPointerException here, before any field is set.
		this.idValidacion = tipoValidacion.getIdValidacion();
		this.nombreValidacion = tipoValidacion.getNombre();
	}
	
	public DetalleValidacionXMLVO(TipoValidacion tipoValidacion,  String mensaje, String detalle, boolean exitosa) {
		this.idValidacion = tipoValidacion.getIdValidacion();
		this.nombreValidacion = tipoValidacion.getNombre();
		this.mensaje = mensaje;
		this.detalle = detalle;
		this.exitosa = exitosa;
	}

	public Integer getIdValidacion() {
		return idValidacion;
	}

	public void setIdValidacion(Integer idValidacion) {
		this.idValidacion = idValidacion;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}

	public String getNombreValidacion() {
		return nombreValidacion;
	}

	public void setNombreValidacion(String nombreValidacion) {
		this.nombreValidacion = nombreValidacion;
	}

	public Boolean getExitosa() {
		return exitosa;
	}

	public void setExitosa(Boolean exitosa) {
		this.exitosa = exitosa;
	}

	/**
	 * The printed label reads DetalleValidacionVO, without XML, so search logs for that text.
	 */
	@Override
	public String toString() {
		return "DetalleValidacionVO [idValidacion=" + idValidacion + ", mensaje=" + mensaje + ", detalle=" + detalle
				+ ", nombreValidacion=" + nombreValidacion + ", exitosa=" + exitosa + "]";
	}
}
