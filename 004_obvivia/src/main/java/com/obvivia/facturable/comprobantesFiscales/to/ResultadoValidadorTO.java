/*
 * Holds the outcome of one validation run against one record: the record key, the validation key,
 * a message, a detail text and a Boolean success flag, with plain accessors and a toString that
 * prints all six fields.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * @ClaseTO TO con el resultado de una validacion sobre un registro
 */
public class ResultadoValidadorTO {

	/**
	 * Left null by both constructors; only setIdResultadoValidador assigns it.
	 */
	private Integer idResultadoValidador;
	private Integer idRegistro;
	private Integer idValidacion;
	private String mensaje;
	private String detalle;
	/**
	 * Boxed Boolean, so the flag can be null as well as true or false; callers that unbox
	 * getExito() must check for null first.
	 */
	private Boolean exito;

	public ResultadoValidadorTO() {
		super();
	}

	/**
	 * Fills every field except idResultadoValidador, which stays null until its setter is called.
	 */
	public ResultadoValidadorTO(Integer idRegistro, Integer idValidacion, String mensaje, String detalle,
			Boolean exito) {
		super();
		this.idRegistro = idRegistro;
		this.idValidacion = idValidacion;
		this.mensaje = mensaje;
		this.detalle = detalle;
		this.exito = exito;
	}

	public Integer getIdResultadoValidador() {
		return idResultadoValidador;
	}

	public void setIdResultadoValidador(Integer idResultadoValidador) {
		this.idResultadoValidador = idResultadoValidador;
	}

	public Integer getIdRegistro() {
		return idRegistro;
	}

	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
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

	public Boolean getExito() {
		return exito;
	}

	public void setExito(Boolean exito) {
		this.exito = exito;
	}

	@Override
	public String toString() {
		return "ResultadoValidadorTO [idResultadoValidador=" + idResultadoValidador + ", idRegistro=" + idRegistro
				+ ", idValidacion=" + idValidacion + ", mensaje=" + mensaje + ", detalle=" + detalle + ", exito="
				+ exito + "]";
	}

}
