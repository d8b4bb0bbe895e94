package com.obvivia.facturable.nomina.to;

/**
 * parametro and valor are both text, unlike the int parametro of ConfiguracionConcepto. Any
 * numeric lookup needs an explicit parse first.
 */
public class ConfiguracionEmpleadoTO {

	private boolean activo;
	private Integer idConfiguracionEmpleado;
	private Integer idEmpleado;
	private String parametro;
	private String valor;

	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public Integer getIdConfiguracionEmpleado() {
		return idConfiguracionEmpleado;
	}
	public void setIdConfiguracionEmpleado(Integer idConfiguracionEmpleado) {
		this.idConfiguracionEmpleado = idConfiguracionEmpleado;
	}
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public String getParametro() {
		return parametro;
	}
	public void setParametro(String parametro) {
		this.parametro = parametro;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
}
