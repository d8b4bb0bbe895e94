/*
 * Describes one payment method with its id, clave, display name, compuesto flag and label, active
 * code, version and POS settings. The constructor presets aplicaPos to false, so it is non-null on
 * a new instance, while the other wrapper fields start as null. getLabel builds a display string
 * from clave and metodoDePago on each call and is left out of Jackson output.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class MetodoDePagoTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer idMetodoDePago;
	private String clave;
	private String metodoDePago;
	/**
	 * A Boolean wrapper, so it can be null as well as true or false; callers that unbox it must
	 * handle null.
	 */
	private Boolean compuesto;
	private Integer activo;
	private Integer version;
	private String labelCompuesto;
	private String iconoPos;
	private Boolean aplicaPos;
		
	
	/**
	 * Goes through setAplicaPos rather than the field, so a subclass overriding that setter also
	 * changes this initialization.
	 */
	public MetodoDePagoTO() {
		setAplicaPos(false);
	}
	public Integer getIdMetodoDePago() {
		return idMetodoDePago;
	}
	public void setIdMetodoDePago(Integer idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getMetodoDePago() {
		return metodoDePago;
	}
	public void setMetodoDePago(String metodoDePago) {
		this.metodoDePago = metodoDePago;
	}
	public Boolean getCompuesto() {
		return compuesto;
	}
	public void setCompuesto(Boolean compuesto) {
		this.compuesto = compuesto;
	}
	public Integer getActivo() {
		return activo;
	}
	public void setActivo(Integer activo) {
		this.activo = activo;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}	
	public String getLabelCompuesto() {
		return labelCompuesto;
	}
	public void setLabelCompuesto(String labelCompuesto) {
		this.labelCompuesto = labelCompuesto;
	}
	
	/**
	 * Concatenates on every call, so a null field prints as the word null: clave "01" and
	 * metodoDePago "Cash" give "(01) Cash", and an unset clave gives "(null) Cash". There is no
	 * matching setter.
	 */
	@JsonIgnore //Esto es para que no serialice el valor
	public String getLabel(){
		return "("+clave+") " +metodoDePago;
	}
	public String getIconoPos() {
		return iconoPos;
	}
	public void setIconoPos(String iconoPos) {
		this.iconoPos = iconoPos;
	}
	/**
	 * Lists every field, with aplicaPos printed before iconoPos.
	 */
	@Override
	public String toString() {
		return "MetodoDePagoTO [idMetodoDePago=" + idMetodoDePago + ", clave=" + clave + ", metodoDePago="
				+ metodoDePago + ", compuesto=" + compuesto + ", activo=" + activo + ", version=" + version
				+ ", labelCompuesto=" + labelCompuesto + ", aplicaPos=" + aplicaPos+ ", iconoPos=" + iconoPos
				+ "]";
	}
	public Boolean getAplicaPos() {
		return aplicaPos;
	}
	public void setAplicaPos(Boolean aplicaPos) {
		this.aplicaPos = aplicaPos;
	}
	
}
