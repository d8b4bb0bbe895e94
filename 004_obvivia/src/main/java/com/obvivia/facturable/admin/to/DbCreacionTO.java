package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Mixes wrappers and primitives. idEmpresa, idDespacho, tipo and idCliente can be null, while
 * idCreacion defaults to 0 and procesada to false, so a new instance reads as not processed.
 */
public class DbCreacionTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idEmpresa;
	private Integer idDespacho;
	private Integer tipo;
	private Integer idCliente;
	private int idCreacion;
	/**
	 * The date is held as a String with no format enforced here, so parsing it is up to the
	 * reader.
	 */
	private String fecha;
	private boolean procesada;

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdDespacho() {
		return idDespacho;
	}

	public void setIdDespacho(Integer idDespacho) {
		this.idDespacho = idDespacho;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public int getIdCreacion() {
		return idCreacion;
	}

	public void setIdCreacion(int idCreacion) {
		this.idCreacion = idCreacion;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public boolean isProcesada() {
		return procesada;
	}

	public void setProcesada(boolean procesada) {
		this.procesada = procesada;
	}
}
