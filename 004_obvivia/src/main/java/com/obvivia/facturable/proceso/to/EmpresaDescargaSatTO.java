package com.obvivia.facturable.proceso.to;

import java.io.Serializable;

/**
 * One SAT download request of a company for a month and a year, with its status, its result, and
 * registration, start and completion times kept as strings.
 */
public class EmpresaDescargaSatTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idEmpresa;
	/**
	 * The month and the year are primitives, so unset values read 0. Nothing here limits the month
	 * to 1 through 12.
	 */
	private int mesDescarga;
	private int anioDescarga;
	/**
	 * idEmpresa and idEstatus are boxed and may be null. idEmpresaDescargaSat is a primitive and
	 * reads 0 until set.
	 */
	private Integer idEstatus;
	private int idEmpresaDescargaSat;
	private String resultado;
	private String fechaRegistro;
	private String fechaInicio;
	private String fechaCompletado;

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getMesDescarga() {
		return mesDescarga;
	}

	public void setMesDescarga(int mesDescarga) {
		this.mesDescarga = mesDescarga;
	}

	public int getAnioDescarga() {
		return anioDescarga;
	}

	public void setAnioDescarga(int anioDescarga) {
		this.anioDescarga = anioDescarga;
	}

	public Integer getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(Integer idEstatus) {
		this.idEstatus = idEstatus;
	}

	public int getIdEmpresaDescargaSat() {
		return idEmpresaDescargaSat;
	}

	public void setIdEmpresaDescargaSat(int idEmpresaDescargaSat) {
		this.idEmpresaDescargaSat = idEmpresaDescargaSat;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public String getFechaRegistro() {
		return fechaRegistro;
	}

	public void setFechaRegistro(String fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public String getFechaCompletado() {
		return fechaCompletado;
	}

	public void setFechaCompletado(String fechaCompletado) {
		this.fechaCompletado = fechaCompletado;
	}
}
