package com.obvivia.facturable.bancaelectronica.to;

/**
 * Same key/value shape as ConfigBancaElectronicaEmpresaTO, but tied to
 * idBancaElectronicaProveedor. valor is kept as a String, so callers convert it themselves.
 */
public class ConfigBancaElectronicaProveedorTO {

	private Integer idBancaElectronicaProveedor;
	private String parametro;
	private String valor;

	public Integer getIdBancaElectronicaProveedor() {
		return idBancaElectronicaProveedor;
	}
	public void setIdBancaElectronicaProveedor(Integer idBancaElectronicaProveedor) {
		this.idBancaElectronicaProveedor = idBancaElectronicaProveedor;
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
