package com.obvivia.facturable.bancaelectronica.to;

/**
 * One key/value setting of a company's banking link. parametro holds keys such as
 * ConfiguracionBancaElectronicaBanregio.getConfig(), and valor is a String whatever the setting's
 * type.
 */
public class ConfigBancaElectronicaEmpresaTO {

	private Integer idBancaElectronicaEmpresa;
	private String parametro;
	private String valor;

	public Integer getIdBancaElectronicaEmpresa() {
		return idBancaElectronicaEmpresa;
	}
	public void setIdBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa) {
		this.idBancaElectronicaEmpresa = idBancaElectronicaEmpresa;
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
