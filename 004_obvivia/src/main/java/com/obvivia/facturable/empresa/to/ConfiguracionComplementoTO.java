/*
 * Holds one parameter/value setting of a complement for a company, plus an active flag and its own
 * id. The two constructors leave different fields null, so callers must know which one built the
 * object.
 */
package com.obvivia.facturable.empresa.to;

public class ConfiguracionComplementoTO {

	private Integer idConfiguracionComplemento;
	private Integer idEmpresa;
	private Integer idComplemento;
	private String parametro;
	private String valor;
	/**
	 * A boxed Boolean: null means unset, which the no-arg constructor leaves in place.
	 */
	private Boolean activo;
	
	/**
	 * The three ids start at 0 rather than null, while parametro, valor and activo stay null.
	 */
	public ConfiguracionComplementoTO() {
		this.idConfiguracionComplemento = 0;
		this.idEmpresa = 0;
		this.idComplemento = 0;
	}
	
	/**
	 * Parameters come in the order complement, then company. idConfiguracionComplemento is not set
	 * here and stays null, unlike in the no-arg constructor, where it becomes 0.
	 */
	public ConfiguracionComplementoTO(Integer idComplemento, Integer idEmpresa, String parametro, String valor, Boolean activo) {
		super();
		this.idComplemento = idComplemento;
		this.idEmpresa = idEmpresa;
		this.parametro = parametro;
		this.valor = valor;
		this.activo = activo;
	}

	public Integer getIdConfiguracionComplemento() {
		return idConfiguracionComplemento;
	}

	public void setIdConfiguracionComplemento(Integer idConfiguracionComplemento) {
		this.idConfiguracionComplemento = idConfiguracionComplemento;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdComplemento() {
		return idComplemento;
	}

	public void setIdComplemento(Integer idComplemento) {
		this.idComplemento = idComplemento;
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

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	@Override
	public String toString() {
		return "ConfiguracionComplementoTO [idConfiguracionComplemento=" + idConfiguracionComplemento + ", idEmpresa="
				+ idEmpresa + ", idComplemento=" + idComplemento + ", parametro=" + parametro + ", valor=" + valor
				+ ", activo=" + activo + "]";
	}
	
	
}
