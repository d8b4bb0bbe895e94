/*
 * Serializable record of one process run: numeric ids for the process, its type, status, user,
 * client and company, four dates held as text, and free-text parameters and result. The class has
 * only accessors, with no validation, parsing or derived values, so callers decide every format
 * and which fields get filled. toString prints every field.
 */
package com.obvivia.facturable.proceso.vo;

import java.io.Serializable;

public class ProcesoExternoVO implements Serializable{

	/**
	 * The version id is fixed at 1, so serialized instances stay readable only while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All ids are boxed Integers that start as null; unboxing an unset getter result into an int
	 * throws NullPointerException.
	 */
	private Integer idProceso;
	private Integer idTipoProceso;
	private Integer idEstatusProceso;
	private Integer idUsuario;
	/**
	 * Dates are stored as plain strings and never parsed here, so any ordering or comparison of
	 * them is textual unless callers convert them.
	 */
	private String fechaCreacionInicio;
	private String fechaCreacion;
	private String fechaInicioProceso;
	private String fechaFinProceso;
	/**
	 * Parameters and result are opaque text; no structure is enforced or checked by this class.
	 */
	private String parametros;
	private String resultado;
	private Integer idCliente;
	private Integer idEmpresa;
	
	
	
	
	
	public Integer getIdProceso() {
		return idProceso;
	}
	public void setIdProceso(Integer idProceso) {
		this.idProceso = idProceso;
	}
	public Integer getIdTipoProceso() {
		return idTipoProceso;
	}
	public void setIdTipoProceso(Integer idTipoProceso) {
		this.idTipoProceso = idTipoProceso;
	}
	public Integer getIdEstatusProceso() {
		return idEstatusProceso;
	}
	public void setIdEstatusProceso(Integer idEstatusProceso) {
		this.idEstatusProceso = idEstatusProceso;
	}
	public Integer getIdUsuario() {
		return idUsuario;
	}
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
	public String getFechaCreacionInicio() {
		return fechaCreacionInicio;
	}
	public void setFechaCreacionInicio(String fechaCreacionInicio) {
		this.fechaCreacionInicio = fechaCreacionInicio;
	}
	public String getFechaCreacion() {
		return fechaCreacion;
	}
	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}
	public String getFechaInicioProceso() {
		return fechaInicioProceso;
	}
	public void setFechaInicioProceso(String fechaInicioProceso) {
		this.fechaInicioProceso = fechaInicioProceso;
	}
	public String getFechaFinProceso() {
		return fechaFinProceso;
	}
	public void setFechaFinProceso(String fechaFinProceso) {
		this.fechaFinProceso = fechaFinProceso;
	}
	public String getParametros() {
		return parametros;
	}
	public void setParametros(String parametros) {
		this.parametros = parametros;
	}
	public String getResultado() {
		return resultado;
	}
	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
	public Integer getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	@Override
	public String toString() {
		// Lists all twelve fields, including the full parametros and resultado text, so log lines
		// grow with those values.
		return "ProcesoExternoVO [idProceso=" + idProceso + ", idTipoProceso=" + idTipoProceso + ", idEstatusProceso="
				+ idEstatusProceso + ", idUsuario=" + idUsuario + ", fechaCreacionInicio=" + fechaCreacionInicio
				+ ", fechaCreacion=" + fechaCreacion + ", fechaInicioProceso=" + fechaInicioProceso
				+ ", fechaFinProceso=" + fechaFinProceso + ", parametros=" + parametros + ", resultado=" + resultado
				+ ", idCliente=" + idCliente + ", idEmpresa=" + idEmpresa + "]";
	}
	
	
}
