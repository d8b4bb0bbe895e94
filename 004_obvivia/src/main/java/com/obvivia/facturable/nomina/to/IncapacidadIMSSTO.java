package com.obvivia.facturable.nomina.to;

import java.sql.Timestamp;

/**
 * The three Timestamps are stored and returned as the same objects, and Timestamp is mutable.
 * Changing one outside this object also changes it here.
 */
public class IncapacidadIMSSTO {

	private String comentario;
	private Timestamp finIncapacidad;
	private int idAsegurado;
	private Integer idIncapacidad;
	private Timestamp inicioIncapacidad;
	private String rutaComprobante;
	private Timestamp solicitud;
	/**
	 * tipo and idAsegurado are int and read 0 when unset. idIncapacidad is null until set.
	 */
	private int tipo;
	private boolean activo;
	private String folio;

	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	public Timestamp getFinIncapacidad() {
		return finIncapacidad;
	}
	public void setFinIncapacidad(Timestamp finIncapacidad) {
		this.finIncapacidad = finIncapacidad;
	}
	public int getIdAsegurado() {
		return idAsegurado;
	}
	public void setIdAsegurado(int idAsegurado) {
		this.idAsegurado = idAsegurado;
	}
	public Integer getIdIncapacidad() {
		return idIncapacidad;
	}
	public void setIdIncapacidad(Integer idIncapacidad) {
		this.idIncapacidad = idIncapacidad;
	}
	public Timestamp getInicioIncapacidad() {
		return inicioIncapacidad;
	}
	public void setInicioIncapacidad(Timestamp inicioIncapacidad) {
		this.inicioIncapacidad = inicioIncapacidad;
	}
	public String getRutaComprobante() {
		return rutaComprobante;
	}
	public void setRutaComprobante(String rutaComprobante) {
		this.rutaComprobante = rutaComprobante;
	}
	public Timestamp getSolicitud() {
		return solicitud;
	}
	public void setSolicitud(Timestamp solicitud) {
		this.solicitud = solicitud;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
}
