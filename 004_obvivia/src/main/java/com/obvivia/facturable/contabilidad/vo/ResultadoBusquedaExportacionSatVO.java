package com.obvivia.facturable.contabilidad.vo;

/**
 * Every id here is a primitive, so an unset one reads 0 rather than null.
 */
public class ResultadoBusquedaExportacionSatVO {

	private int idEstatusExportacion;
	private int idTipoArchivo;
	private int ejercicio;
	/**
	 * Status and file type are held both as ids and as text. Each pair is set separately and
	 * nothing ties them.
	 */
	private String estatusExportacion;
	private int idEjercicio;
	private int idEmpresa;
	private int idExportacion;
	private int mes;
	private String tipoArchivo;
	private String usuario;

	public int getIdEstatusExportacion() {
		return idEstatusExportacion;
	}
	public void setIdEstatusExportacion(int idEstatusExportacion) {
		this.idEstatusExportacion = idEstatusExportacion;
	}
	public int getIdTipoArchivo() {
		return idTipoArchivo;
	}
	public void setIdTipoArchivo(int idTipoArchivo) {
		this.idTipoArchivo = idTipoArchivo;
	}
	public int getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}
	public String getEstatusExportacion() {
		return estatusExportacion;
	}
	public void setEstatusExportacion(String estatusExportacion) {
		this.estatusExportacion = estatusExportacion;
	}
	public int getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(int idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public int getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(int idExportacion) {
		this.idExportacion = idExportacion;
	}
	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}
	public String getTipoArchivo() {
		return tipoArchivo;
	}
	public void setTipoArchivo(String tipoArchivo) {
		this.tipoArchivo = tipoArchivo;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
