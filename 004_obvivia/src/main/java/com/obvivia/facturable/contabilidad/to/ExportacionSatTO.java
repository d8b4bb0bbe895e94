/*
 * Holds one export request as a plain bean: integer keys for the fiscal year, month, file type,
 * company, export status and request type, plus the user and the order and procedure numbers as
 * text. Every field starts null and is read or written only through its getter and setter, with no
 * checks, so callers decide which combination is required. Creation and modification timestamps
 * are kept as strings, so their format is whatever the producer supplies, and nothing here parses
 * them.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class ExportacionSatTO implements Serializable {
	
	/**
	 * With the value pinned at 1, the JVM does not detect field changes between the writer and the
	 * reader of a serialized instance; fields added later simply read back as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer wrappers rather than int let an unset key stay null instead of reading as 0.
	 */
	private Integer idExportacion;
	private Integer idEjercicio;
	private Integer mes;
	private Integer idTipoArchivo;
	private String usuario;
	private Integer idEmpresa;
	private Integer idEstatusExportacion;
	private Integer tipoSolicitud;
	private String fechaCreacion;
	private String fechaModificacion;
	private String numeroOrden;
	private String numeroTramite;
		
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
	public Integer getIdTipoArchivo() {
		return idTipoArchivo;
	}
	public void setIdTipoArchivo(Integer idTipoArchivo) {
		this.idTipoArchivo = idTipoArchivo;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdEstatusExportacion() {
		return idEstatusExportacion;
	}
	public void setIdEstatusExportacion(Integer idEstatusExportacion) {
		this.idEstatusExportacion = idEstatusExportacion;
	}
	public Integer getTipoSolicitud() {
		return tipoSolicitud;
	}
	public void setTipoSolicitud(Integer tipoSolicitud) {
		this.tipoSolicitud = tipoSolicitud;
	}
	public String getFechaModificacion() {
		return fechaModificacion;
	}
	public void setFechaModificacion(String fechaModificacion) {
		this.fechaModificacion = fechaModificacion;
	}
	public String getNumeroOrden() {
		return numeroOrden;
	}
	public void setNumeroOrden(String numeroOrden) {
		this.numeroOrden = numeroOrden;
	}
	public String getNumeroTramite() {
		return numeroTramite;
	}
	public void setNumeroTramite(String numeroTramite) {
		this.numeroTramite = numeroTramite;
	}
	public String getFechaCreacion() {
		return fechaCreacion;
	}
	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}
	
	/**
	 * fechaCreacion is not part of the text, so two instances that differ only in creation date
	 * print the same.
	 */
	@Override
	public String toString() {
		return "ExportacionSatTO [idMovimiento=" + idExportacion + ",idEjercicio=" + idEjercicio+ ",mes=" + mes+ ",tipoArchivo=" + idTipoArchivo+ ",idUsuario=" + usuario 
				+ ",idEmpresa=" + idEmpresa + ",estatusExportacion=" + idEstatusExportacion + ", fechaModificacion="+ fechaModificacion+", tipoSolicitud="+ tipoSolicitud 
				+ ", numeroOrden=" + numeroOrden + ", numeroTramite="+ numeroTramite+ "]";
	}	
}
