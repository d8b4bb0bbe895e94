package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

/**
 * Serializable: changing fields without bumping serialVersionUID can break reading previously
 * serialized instances.
 */
public class EmpresaLeyendaTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer idEmpresaLeyenda;
	private String nombre;
	private String leyenda;
	private Integer activo;

	public EmpresaLeyendaTO() {

	}

	/**
	 * Builds an unsaved legend; idEmpresaLeyenda stays null until set.
	 */
	public EmpresaLeyendaTO(String nombre, String leyenda, Integer activo) {
		this.setactivo(activo);
		this.setleyenda(leyenda);
		this.setnombre(nombre);
	}

	/**
	 * @return the idEmpresaLeyenda
	 */
	public Integer getidEmpresaLeyenda() {
		return idEmpresaLeyenda;
	}

	/**
	 * @param idEmpresaLeyenda the idEmpresaLeyenda to set
	 */
	public void setidEmpresaLeyenda(Integer idEmpresaLeyenda) {
		this.idEmpresaLeyenda = idEmpresaLeyenda;
	}

	/**
	 * @return the nombre
	 */
	public String getnombre() {
		return nombre;
	}

	/**
	 * @param nombre the nombre to set
	 */
	public void setnombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the leyenda
	 */
	public String getleyenda() {
		return leyenda;
	}

	/**
	 * @param leyenda the leyenda to set
	 */
	public void setleyenda(String leyenda) {
		this.leyenda = leyenda;
	}

	/**
	 * @return the activo
	 */
	public Integer getactivo() {
		return activo;
	}

	/**
	 * @param activo the activo to set
	 */
	public void setactivo(Integer activo) {
		this.activo = activo;
	}


	@Override
	public String toString() {
		return "EmpresaLeyendaTO [idEmpresaLeyenda=" + idEmpresaLeyenda + ", nombre=" + nombre + ", leyenda=" + leyenda
				+ ", activo=" + activo + "]";
	}

}
