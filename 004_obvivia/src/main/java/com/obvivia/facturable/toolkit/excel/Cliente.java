/*
 * Declares read and write accessors for a client's fields, all held as String, including the
 * credit values; Excel passes a sheet's instance to addDatosCliente when the sheet has one.
 */
package com.obvivia.facturable.toolkit.excel;

public interface Cliente {

	public String getRazonSocial();

	public void setRazonSocial(String razonSocial);

	public String getRfc();

	public void setRfc(String rfc);

	public String getDireccion();

	public void setDireccion(String direccion);

	public String getCodigo();

	public void setCodigo(String codigo);

	public String getDiasCredito();

	public void setDiasCredito(String diasCredito);

	public String getLimiteCredito();

	public void setLimiteCredito(String limiteCredito);

	public String getTelefono1();

	public void setTelefono1(String telefono1);

	public String getTelefono2();

	public void setTelefono2(String telefono2);

}
