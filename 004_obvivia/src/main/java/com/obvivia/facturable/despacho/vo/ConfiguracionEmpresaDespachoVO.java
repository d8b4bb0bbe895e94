/*
 * Holds the relation flags, the accepted EmpresaDespachoVO, the list of sent ones, and the
 * ejercicio configurations. The two Boolean flags are derived state: setRelacionAceptada and
 * setRelacionesEnviadas both overwrite existeAlgunaRelacion, so whichever runs last decides it.
 * JSON input goes through the custom deserializer named in the annotation.
 */
package com.obvivia.facturable.despacho.vo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.despacho.utilities.ConfiguracionEmpresaDespachoVODeserializer;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;

@JsonDeserialize(using=ConfiguracionEmpresaDespachoVODeserializer.class)
public class ConfiguracionEmpresaDespachoVO implements Serializable{

	private static final long serialVersionUID = -9060474458686245296L;
	
	/**
	 * Both flags start false, so a VO on which no setter has been called reports no relation.
	 */
	private Boolean existeAlgunaRelacion = false;
	private Boolean aceptaDespacho = false;
	private EmpresaDespachoVO relacionAceptada;
	private ArrayList<EmpresaDespachoVO> relacionesEnviadas;
	private ArrayList<ConfiguracionEjercicioVO> ejercicios;
	
	/**
	 * @return the existeAlgunaRelacion
	 */
	public Boolean getExisteAlgunaRelacion() {
		return existeAlgunaRelacion;
	}
	/**
	 * @param existeAlgunaRelacion the existeAlgunaRelacion to set
	 */
	public void setExisteAlgunaRelacion(Boolean existeAlgunaRelacion) {
		this.existeAlgunaRelacion = existeAlgunaRelacion;
	}
	
	/**
	 * @return the aceptaDespacho
	 */
	public Boolean getAceptaDespacho() {
		return aceptaDespacho;
	}
	/**
	 * @param aceptaDespacho the aceptaDespacho to set
	 */
	public void setAceptaDespacho(Boolean aceptaDespacho) {
		this.aceptaDespacho = aceptaDespacho;
	}
	/**
	 * @return the relacionAceptada
	 */
	public EmpresaDespachoVO getRelacionAceptada() {
		return relacionAceptada;
	}
	/**
	 * @param relacionAceptada the relacionAceptada to set
	 */
	public void setRelacionAceptada(EmpresaDespachoVO relacionAceptada) {
		// Any non-null relation counts as existing, but it counts as accepted only when its
		// idEmpresaDespacho is positive. For example, an id of 0 or null gives
		// existeAlgunaRelacion true and aceptaDespacho false.
		this.existeAlgunaRelacion = relacionAceptada!=null;
		this.aceptaDespacho = (relacionAceptada!=null && 
				(relacionAceptada.getIdEmpresaDespacho()!=null && 
				relacionAceptada.getIdEmpresaDespacho().intValue()>0));
		
		this.relacionAceptada = relacionAceptada;
	}
	/**
	 * @return the relacionesEnviadas
	 */
	public ArrayList<EmpresaDespachoVO> getRelacionesEnviadas() {
		return relacionesEnviadas;
	}
	/**
	 * @param relacionesEnviadas the relacionesEnviadas to set
	 */
	public void setRelacionesEnviadas(ArrayList<EmpresaDespachoVO> relacionesEnviadas) {
		GeneralUtils generalUtils = new GeneralUtils();
		// The flag is overwritten even when the result is false, so calling this with an empty
		// list after setRelacionAceptada resets existeAlgunaRelacion to false.
		this.existeAlgunaRelacion = !generalUtils.listIsEmpty(relacionesEnviadas);
		this.relacionesEnviadas = relacionesEnviadas;
	}
	
	/**
	 * @return the ejercicios
	 */
	public ArrayList<ConfiguracionEjercicioVO> getEjercicios() {
		return ejercicios;
	}
	
	/**
	 * @param ejercicios the ejercicios to set
	 */
	public void setEjercicios(ArrayList<ConfiguracionEjercicioVO> ejercicios) {
		this.ejercicios = ejercicios;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The aceptaDespacho value is printed under the label quitarRelacion.
		return "ConfiguracionEmpresaDespachoVO [existeAlgunaRelacion=" + existeAlgunaRelacion + ", quitarRelacion="
				+ aceptaDespacho + ", relacionAceptada=" + relacionAceptada + ", relacionesEnviadas="
				+ relacionesEnviadas + ", ejercicios=" + ejercicios + "]";
	}

	
}
