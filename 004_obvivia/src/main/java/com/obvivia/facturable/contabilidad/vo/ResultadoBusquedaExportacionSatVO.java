package com.obvivia.facturable.contabilidad.vo;

public class ResultadoBusquedaExportacionSatVO {

	private Integer idEstatusExportacion;
	private Integer idTipoArchivo;
	private Integer ejercicio;
	private String estatusExportacion;
	private Integer idEjercicio;
	private Integer idEmpresa;
	private Integer idExportacion;
	private Integer mes;
	private String tipoArchivo;
	private String usuario;

	public Integer getIdEstatusExportacion() {
		return idEstatusExportacion;
	}
	public void setIdEstatusExportacion(Integer idEstatusExportacion) {
		this.idEstatusExportacion = idEstatusExportacion;
	}
	public Integer getIdTipoArchivo() {
		return idTipoArchivo;
	}
	public void setIdTipoArchivo(Integer idTipoArchivo) {
		this.idTipoArchivo = idTipoArchivo;
	}
	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public String getEstatusExportacion() {
		return estatusExportacion;
	}
	public void setEstatusExportacion(String estatusExportacion) {
		this.estatusExportacion = estatusExportacion;
	}
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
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
