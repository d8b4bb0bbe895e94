package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import java.util.Date;

/**
 * Message of an aclaración. idAclaracion and idPadre are boxed and may be null. idMensaje is a
 * primitive and reads 0 until set.
 */
public class AclaracionMensajeTO {
	private String contenido;
	private Date fecha;
	private Integer idAclaracion;
	private int idMensaje;
	private Integer idPadre;
	private String usuario;

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public Integer getIdAclaracion() {
		return idAclaracion;
	}

	public void setIdAclaracion(Integer idAclaracion) {
		this.idAclaracion = idAclaracion;
	}

	public int getIdMensaje() {
		return idMensaje;
	}

	public void setIdMensaje(int idMensaje) {
		this.idMensaje = idMensaje;
	}

	public Integer getIdPadre() {
		return idPadre;
	}

	public void setIdPadre(Integer idPadre) {
		this.idPadre = idPadre;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
