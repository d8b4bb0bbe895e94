package com.obvivia.facturable.admin.to;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * idIncidencia and the two numComNuevos counters are primitive ints that start at 0. The other
 * ids, idEstatus and tipoIncidencia are Integer and may be null.
 */
public class IncidenciaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idEstatus;
	private Integer idUsuario;
	private Integer idOrigen;
	private Integer idDestino;
	/**
	 * This is a raw Integer, and its values are not constrained here.
	 */
	private Integer tipoIncidencia;
	private String asunto;
	private String nombreOrigen;
	private String nombreDestino;
	private int idIncidencia;
	/**
	 * java.sql.Timestamp is mutable and the getter hands back the same instance, so a caller that
	 * changes it also changes this object.
	 */
	private Timestamp fechaCreacion;
	/**
	 * Kept separately for the origen side and the destino side so each can be set on its own. Both
	 * start at 0.
	 */
	private int numComNuevosOrigen;
	private int numComNuevosDestino;

	public Integer getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(Integer idEstatus) {
		this.idEstatus = idEstatus;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Integer getIdOrigen() {
		return idOrigen;
	}

	public void setIdOrigen(Integer idOrigen) {
		this.idOrigen = idOrigen;
	}

	public Integer getIdDestino() {
		return idDestino;
	}

	public void setIdDestino(Integer idDestino) {
		this.idDestino = idDestino;
	}

	public Integer getTipoIncidencia() {
		return tipoIncidencia;
	}

	public void setTipoIncidencia(Integer tipoIncidencia) {
		this.tipoIncidencia = tipoIncidencia;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getNombreOrigen() {
		return nombreOrigen;
	}

	public void setNombreOrigen(String nombreOrigen) {
		this.nombreOrigen = nombreOrigen;
	}

	public String getNombreDestino() {
		return nombreDestino;
	}

	public void setNombreDestino(String nombreDestino) {
		this.nombreDestino = nombreDestino;
	}

	public int getIdIncidencia() {
		return idIncidencia;
	}

	public void setIdIncidencia(int idIncidencia) {
		this.idIncidencia = idIncidencia;
	}

	public Timestamp getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Timestamp fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public int getNumComNuevosOrigen() {
		return numComNuevosOrigen;
	}

	public void setNumComNuevosOrigen(int numComNuevosOrigen) {
		this.numComNuevosOrigen = numComNuevosOrigen;
	}

	public int getNumComNuevosDestino() {
		return numComNuevosDestino;
	}

	public void setNumComNuevosDestino(int numComNuevosDestino) {
		this.numComNuevosDestino = numComNuevosDestino;
	}
}
