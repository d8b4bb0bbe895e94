/*
 * Describes one fiscal regime: its id, name and description, whether it applies to natural persons
 * and to legal entities, four integer tax fields, and its list of ComplementoVO entries. getLabel
 * joins name and description for display, and toString prints every field, including the
 * complement list.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.vo.ComplementoVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegimenFiscalTO implements Serializable {
  /**
   * A fixed explicit value, so Java serialization treats existing serialized forms as compatible
   * for as long as this number is left unchanged.
   */
  private static final long serialVersionUID = -2526478249832657102L;
  
  private Integer idRegimen;
  
	private String nombre;

	private String descripcion;

	/**
	 * personaFisica and personaMoral are boxed and stay null until set, so a caller that unboxes
	 * them into boolean must handle null first.
	 */
	private Boolean personaFisica;

	private Boolean personaMoral;

	/**
	 * The four impuesto fields are primitive ints and read 0 until their setters are called.
	 */
	private int impuestoTPF;

	private int impuestoRPF;

	private int impuestoTPM;

	private int impuestoRPM;
	
	/**
	 * Starts as an empty ArrayList. getComplementos returns this live list, so adding to it
	 * changes this object, and setComplementos replaces the reference with the caller's list, null
	 * included.
	 */
	private List<ComplementoVO> complementos = new ArrayList<ComplementoVO>();
	
	public Integer getIdRegimen() {
		return idRegimen;
	}

	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen = idRegimen;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Boolean getPersonaFisica() {
		return personaFisica;
	}

	public void setPersonaFisica(Boolean personaFisica) {
		this.personaFisica = personaFisica;
	}

	public Boolean getPersonaMoral() {
		return personaMoral;
	}

	public void setPersonaMoral(Boolean personaMoral) {
		this.personaMoral = personaMoral;
	}

	public List<ComplementoVO> getComplementos() {
		return complementos;
	}

	public void setComplementos(List<ComplementoVO> complementos) {
		this.complementos = complementos;
	}

	/**
	 * With nombre "X1" and descripcion "Demo" this returns "(X1) Demo". A null part is rendered as
	 * the text null by string concatenation.
	 */
	public String getLabel() {
		return "(" + this.nombre + ") " + this.descripcion;
	}
	
	public int getImpuestoTPF() {
		return impuestoTPF;
	}

	public void setImpuestoTPF(int impuestoTPF) {
		this.impuestoTPF = impuestoTPF;
	}

	public int getImpuestoRPF() {
		return impuestoRPF;
	}

	public void setImpuestoRPF(int impuestoRPF) {
		this.impuestoRPF = impuestoRPF;
	}

	public int getImpuestoTPM() {
		return impuestoTPM;
	}

	public void setImpuestoTPM(int impuestoTPM) {
		this.impuestoTPM = impuestoTPM;
	}

	public int getImpuestoRPM() {
		return impuestoRPM;
	}

	public void setImpuestoRPM(int impuestoRPM) {
		this.impuestoRPM = impuestoRPM;
	}

	@Override
	public String toString() {
		return "RegimenFiscalTO [idRegimen=" + idRegimen + ", nombre=" + nombre + ", descripcion=" + descripcion
				+ ", personaFisica=" + personaFisica + ", personaMoral=" + personaMoral + ", impuestoTPF=" + impuestoTPF
				+ ", impuestoRPF=" + impuestoRPF + ", impuestoTPM=" + impuestoTPM + ", impuestoRPM=" + impuestoRPM
				+ ", complementos=" + complementos + "]";
	}

	

}
