/*
 * Declares the data an expiry mail carries: get/set pairs for a description, a business name and
 * company and distributor addresses, plus a parameter that has only a getter.
 */
package com.obvivia.autenticacion.email;

/**
 * Interfaz que define un correo de vencimiento.
 *
 */
public interface VencimientoEmail {

	String getDescripcion();

	void setDescripcion(String descripcion);

	String getRazonSocial();

	void setRazonSocial(String razonSocial);

	String getEmailEmpresa();

	void setEmailEmpresa(String email);

	String getEmailDistribuidor();

	void setEmailDistribuidor(String emailDistribuidor);

	String getParametro();

}
