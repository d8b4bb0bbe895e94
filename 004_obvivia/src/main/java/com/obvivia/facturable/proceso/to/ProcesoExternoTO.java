package com.obvivia.facturable.proceso.to;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * An external process run: its type, status, company, client and user ids, its parameters and
 * schedule as strings, and its result.
 */
public class ProcesoExternoTO implements Serializable {

	/**
	 * The serialVersionUID is fixed, so a change to a field's type makes objects serialized before
	 * the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private Integer idEstatusProceso;
	/**
	 * The LocalDateTime fields carry no time zone. Every id here is boxed and may be null.
	 */
	private LocalDateTime fechaInicioProceso;
	private LocalDateTime fechaFinProceso;
	private Integer idEmpresa;
	private Integer idUsuario;
	/**
	 * parametros and programacion are opaque strings. Nothing in this class parses or checks them.
	 */
	private String parametros;
	private Integer idTipoProceso;
	private Integer idProceso;
	private LocalDateTime fechaCreacion;
	private Integer idCliente;
	private String programacion;
	private String resultado;

	public Integer getIdEstatusProceso() {
		return idEstatusProceso;
	}

	public void setIdEstatusProceso(Integer idEstatusProceso) {
		this.idEstatusProceso = idEstatusProceso;
	}

	public LocalDateTime getFechaInicioProceso() {
		return fechaInicioProceso;
	}

	public void setFechaInicioProceso(LocalDateTime fechaInicioProceso) {
		this.fechaInicioProceso = fechaInicioProceso;
	}

	public LocalDateTime getFechaFinProceso() {
		return fechaFinProceso;
	}

	public void setFechaFinProceso(LocalDateTime fechaFinProceso) {
		this.fechaFinProceso = fechaFinProceso;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getParametros() {
		return parametros;
	}

	public void setParametros(String parametros) {
		this.parametros = parametros;
	}

	public Integer getIdTipoProceso() {
		return idTipoProceso;
	}

	public void setIdTipoProceso(Integer idTipoProceso) {
		this.idTipoProceso = idTipoProceso;
	}

	public Integer getIdProceso() {
		return idProceso;
	}

	public void setIdProceso(Integer idProceso) {
		this.idProceso = idProceso;
	}

	public LocalDateTime getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(LocalDateTime fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public String getProgramacion() {
		return programacion;
	}

	public void setProgramacion(String programacion) {
		this.programacion = programacion;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
}
