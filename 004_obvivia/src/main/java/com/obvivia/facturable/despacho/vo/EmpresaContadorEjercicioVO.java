package com.obvivia.facturable.despacho.vo;

import java.util.ArrayList;

/**
 * A company assigned to a contador with its ejercicios.
 */
public class EmpresaContadorEjercicioVO {

	/**
	 * Null until set; the stored list is returned as is.
	 */
	private ArrayList<ConfiguracionEjercicioVO> ejercicios;
	private Integer idEmpresa;
	private String razonSocialEmpresa;
	private String rfcEmpresa;
	/**
	 * label is set on its own and is not built here from the RFC or the name.
	 */
	private String label;

	public ArrayList<ConfiguracionEjercicioVO> getEjercicios() {
		return ejercicios;
	}
	public void setEjercicios(ArrayList<ConfiguracionEjercicioVO> ejercicios) {
		this.ejercicios = ejercicios;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getRazonSocialEmpresa() {
		return razonSocialEmpresa;
	}
	public void setRazonSocialEmpresa(String razonSocialEmpresa) {
		this.razonSocialEmpresa = razonSocialEmpresa;
	}
	public String getRfcEmpresa() {
		return rfcEmpresa;
	}
	public void setRfcEmpresa(String rfcEmpresa) {
		this.rfcEmpresa = rfcEmpresa;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
