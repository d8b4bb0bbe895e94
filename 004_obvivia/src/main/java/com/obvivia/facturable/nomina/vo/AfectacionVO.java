/*
 * Serializable bean that describes one concept together with how it is calculated and the amounts
 * that result. It groups the concept's id, name and expression, idPerdedSAT with its description,
 * the affectation type, the calculation's id, name, type, expression and identifier, five amounts,
 * and an optional list of InfoExtraAfectacionVO alongside the aplicaInfoExtra flag. There is no
 * logic beyond accessors and toString; every field is null until set.
 */
package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.vo.front.InfoExtraAfectacionVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class AfectacionVO implements Serializable{
	/**
	 * Java deserialization compares this value with the one stored in the stream; changing it
	 * makes previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7886436650413085458L;
	private Integer idConcepto;
	private String nombreConcepto;
	/**
	 * The concept-level expression, kept apart from expressionCalculo below; both are plain
	 * strings and nothing in this class parses or evaluates them.
	 */
	private String expression;
	private Integer idPerdedSAT;
	private String descripcionPerdedSAT;
	private Integer idTipoAfectacion;
	private String nombreAfectacion;
	private Integer idCalculo;
	private String nombreCalculo;
	private Integer idTipoCalculo;
	private String expressionCalculo;
	private String identificadorCalculo;
	/**
	 * importe, gravado, excento, percepcion and deduccion are independent fields. The class
	 * enforces no sum or sign among them, so a caller that relies on importe matching gravado plus
	 * excento must keep that itself.
	 */
	private BigDecimal importe;
	private BigDecimal gravado;
	private BigDecimal excento;	
	private BigDecimal percepcion;	
	private BigDecimal deduccion;	
	/**
	 * Boxed Boolean, null until set, so unboxing it to boolean without a check throws
	 * NullPointerException.
	 */
	private Boolean aplicaInfoExtra;
	/**
	 * Declared as ArrayList, so the setter accepts only that type. The getter returns this same
	 * list object, so changes made by a caller alter this bean. Java serialization also writes
	 * every element, which fails with NotSerializableException if an element is not Serializable.
	 */
	private ArrayList<InfoExtraAfectacionVO> infoExtraAfectacion;
	
	public Integer getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}
	public String getNombreConcepto() {
		return nombreConcepto;
	}
	public void setNombreConcepto(String nombreConcepto) {
		this.nombreConcepto = nombreConcepto;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public Integer getIdPerdedSAT() {
		return idPerdedSAT;
	}
	public void setIdPerdedSAT(Integer idPerdedSAT) {
		this.idPerdedSAT = idPerdedSAT;
	}
	public String getDescripcionPerdedSAT() {
		return descripcionPerdedSAT;
	}
	public void setDescripcionPerdedSAT(String descripcionPerdedSAT) {
		this.descripcionPerdedSAT = descripcionPerdedSAT;
	}
	public Integer getIdTipoAfectacion() {
		return idTipoAfectacion;
	}
	public void setIdTipoAfectacion(Integer idTipoAfectacion) {
		this.idTipoAfectacion = idTipoAfectacion;
	}
	public String getNombreAfectacion() {
		return nombreAfectacion;
	}
	public void setNombreAfectacion(String nombreAfectacion) {
		this.nombreAfectacion = nombreAfectacion;
	}
	public Integer getIdCalculo() {
		return idCalculo;
	}
	public void setIdCalculo(Integer idCalculo) {
		this.idCalculo = idCalculo;
	}
	public String getNombreCalculo() {
		return nombreCalculo;
	}
	public void setNombreCalculo(String nombreCalculo) {
		this.nombreCalculo = nombreCalculo;
	}
	public Integer getIdTipoCalculo() {
		return idTipoCalculo;
	}
	public void setIdTipoCalculo(Integer idTipoCalculo) {
		this.idTipoCalculo = idTipoCalculo;
	}
	public String getExpressionCalculo() {
		return expressionCalculo;
	}
	public void setExpressionCalculo(String expressionCalculo) {
		this.expressionCalculo = expressionCalculo;
	}
	public String getIdentificadorCalculo() {
		return identificadorCalculo;
	}
	public void setIdentificadorCalculo(String identificadorCalculo) {
		this.identificadorCalculo = identificadorCalculo;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public BigDecimal getGravado() {
		return gravado;
	}
	public void setGravado(BigDecimal gravado) {
		this.gravado = gravado;
	}
	public BigDecimal getExcento() {
		return excento;
	}
	public void setExcento(BigDecimal excento) {
		this.excento = excento;
	}
	public BigDecimal getPercepcion() {
		return percepcion;
	}
	public void setPercepcion(BigDecimal percepcion) {
		this.percepcion = percepcion;
	}
	public BigDecimal getDeduccion() {
		return deduccion;
	}
	public void setDeduccion(BigDecimal deduccion) {
		this.deduccion = deduccion;
	}
	public Boolean getAplicaInfoExtra() {
		return aplicaInfoExtra;
	}
	public void setAplicaInfoExtra(Boolean aplicaInfoExtra) {
		this.aplicaInfoExtra = aplicaInfoExtra;
	}
	public ArrayList<InfoExtraAfectacionVO> getInfoExtraAfectacion() {
		return infoExtraAfectacion;
	}
	public void setInfoExtraAfectacion(ArrayList<InfoExtraAfectacionVO> infoExtraAfectacion) {
		this.infoExtraAfectacion = infoExtraAfectacion;
	}

	/**
	 * Includes infoExtraAfectacion through the list's own toString, so a long list makes this
	 * string long.
	 */
	@Override
	public String toString() {
		return "AfectacionVO [idConcepto=" + idConcepto + ", nombreConcepto=" + nombreConcepto + ", expression="
				+ expression + ", idPerdedSAT=" + idPerdedSAT + ", descripcionPerdedSAT=" + descripcionPerdedSAT
				+ ", idTipoAfectacion=" + idTipoAfectacion + ", nombreAfectacion=" + nombreAfectacion + ", idCalculo="
				+ idCalculo + ", nombreCalculo=" + nombreCalculo + ", idTipoCalculo=" + idTipoCalculo
				+ ", expressionCalculo=" + expressionCalculo + ", identificadorCalculo=" + identificadorCalculo
				+ ", importe=" + importe + ", gravado=" + gravado + ", excento=" + excento + ", percepcion="
				+ percepcion + ", deduccion=" + deduccion + ", aplicaInfoExtra=" + aplicaInfoExtra
				+ ", infoExtraAfectacion=" + infoExtraAfectacion + "]";
	}
}
