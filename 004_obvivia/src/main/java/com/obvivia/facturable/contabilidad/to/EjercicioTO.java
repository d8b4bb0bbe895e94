package com.obvivia.facturable.contabilidad.to;

public class EjercicioTO {

	/**
	 * Starts false for a new instance.
	 */
	private boolean activo;
	private Integer ejercicio;
	/**
	 * idCuentaCierre and idPolizaCierre are Integer and may be null.
	 */
	private Integer idCuentaCierre;
	private Integer idEjercicio;
	private Integer idEstatus;
	private Integer idPolizaCierre;
	/**
	 * mesesActivos and mesesConsulta are raw text; this class neither parses nor validates their
	 * format.
	 */
	private String mesesActivos;
	private String mesesConsulta;
	/**
	 * The only int id here; it reads 0 until set while the Integer fields read null.
	 */
	private int idEmpresa;

	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public Integer getIdCuentaCierre() {
		return idCuentaCierre;
	}
	public void setIdCuentaCierre(Integer idCuentaCierre) {
		this.idCuentaCierre = idCuentaCierre;
	}
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getIdEstatus() {
		return idEstatus;
	}
	public void setIdEstatus(Integer idEstatus) {
		this.idEstatus = idEstatus;
	}
	public Integer getIdPolizaCierre() {
		return idPolizaCierre;
	}
	public void setIdPolizaCierre(Integer idPolizaCierre) {
		this.idPolizaCierre = idPolizaCierre;
	}
	public String getMesesActivos() {
		return mesesActivos;
	}
	public void setMesesActivos(String mesesActivos) {
		this.mesesActivos = mesesActivos;
	}
	public String getMesesConsulta() {
		return mesesConsulta;
	}
	public void setMesesConsulta(String mesesConsulta) {
		this.mesesConsulta = mesesConsulta;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
