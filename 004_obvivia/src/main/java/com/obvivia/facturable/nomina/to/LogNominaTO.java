package com.obvivia.facturable.nomina.to;

/**
 * fecha is plain text. idLog and tipo are int and read 0 when unset, while idAsegurado, idNomina
 * and idPeriodo are Integer and can be null.
 */
public class LogNominaTO {

	private String fecha;
	private Integer idAsegurado;
	private int idLog;
	private Integer idNomina;
	private Integer idPeriodo;
	private String mensaje;
	private String nombreAsegurado;
	private int tipo;

	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public Integer getIdAsegurado() {
		return idAsegurado;
	}
	public void setIdAsegurado(Integer idAsegurado) {
		this.idAsegurado = idAsegurado;
	}
	public int getIdLog() {
		return idLog;
	}
	public void setIdLog(int idLog) {
		this.idLog = idLog;
	}
	public Integer getIdNomina() {
		return idNomina;
	}
	public void setIdNomina(Integer idNomina) {
		this.idNomina = idNomina;
	}
	public Integer getIdPeriodo() {
		return idPeriodo;
	}
	public void setIdPeriodo(Integer idPeriodo) {
		this.idPeriodo = idPeriodo;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	public String getNombreAsegurado() {
		return nombreAsegurado;
	}
	public void setNombreAsegurado(String nombreAsegurado) {
		this.nombreAsegurado = nombreAsegurado;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
