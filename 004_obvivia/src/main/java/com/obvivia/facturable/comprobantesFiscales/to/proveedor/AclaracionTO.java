package com.obvivia.facturable.comprobantesFiscales.to.proveedor;

import java.util.Date;

/**
 * A clarification tied to a supplier through idProveedor: subject, body, status, folio, RFC and
 * user.
 */
public class AclaracionTO {
	private String asunto;
	private String contenido;
	/**
	 * estatus is an Integer code and is null until set; its values are not defined in this class.
	 */
	private Integer estatus;
	private Date fecha;
	private String folio;
	/**
	 * Here idAclaracion is a primitive int that reads 0 until set. The folio, message and
	 * attachment TOs hold it as a nullable Integer.
	 */
	private int idAclaracion;
	private Integer idProveedor;
	private String rfc;
	private String usuario;

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getContenido() {
		return contenido;
	}

	public void setContenido(String contenido) {
		this.contenido = contenido;
	}

	public Integer getEstatus() {
		return estatus;
	}

	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getIdAclaracion() {
		return idAclaracion;
	}

	public void setIdAclaracion(int idAclaracion) {
		this.idAclaracion = idAclaracion;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
