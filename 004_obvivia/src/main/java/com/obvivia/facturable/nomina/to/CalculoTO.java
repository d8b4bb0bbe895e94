package com.obvivia.facturable.nomina.to;

/**
 * idCalculo and idTipoCalculo are Integer and stay null until set. sistema and activo are
 * primitive and start false on a new instance.
 */
public class CalculoTO {

	private String descripcion;
	/**
	 * expression is stored exactly as set. Nothing in this class parses or checks it.
	 */
	private String expression;
	private Integer idCalculo;
	private Integer idTipoCalculo;
	private String identificador;
	private String nombre;
	private boolean sistema;
	private boolean activo;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public Integer getIdCalculo() {
		return idCalculo;
	}
	public void setIdCalculo(Integer idCalculo) {
		this.idCalculo = idCalculo;
	}
	public Integer getIdTipoCalculo() {
		return idTipoCalculo;
	}
	public void setIdTipoCalculo(Integer idTipoCalculo) {
		this.idTipoCalculo = idTipoCalculo;
	}
	public String getIdentificador() {
		return identificador;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public boolean getSistema() {
		return sistema;
	}
	public void setSistema(boolean sistema) {
		this.sistema = sistema;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
