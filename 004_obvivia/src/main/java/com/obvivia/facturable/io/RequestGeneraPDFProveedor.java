/*
 * Serializable request bean that pairs a company id and a document id with a StorageRequest for
 * the XML. It has no toString, so logging it prints only the default object identity.
 */
package com.obvivia.facturable.io;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;

public class RequestGeneraPDFProveedor implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer idEmpresa;
	private Integer idCfd;
	private StorageRequest rutaXML;
	
	public Integer getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}
	public StorageRequest getRutaXML() {
		return rutaXML;
	}
	public void setRutaXML(StorageRequest rutaXML) {
		this.rutaXML = rutaXML;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
