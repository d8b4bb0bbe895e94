/*
 * Serializable request bean that names a company, a document id and a StorageRequest for a file
 * location. toString prints all three, and rutaArchivo appears through StorageRequest's own
 * toString.
 */
package com.obvivia.facturable.io;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;

public class RequestRegeneraPdfCfdi33 implements Serializable {

	private static final long serialVersionUID = 1L;

	
	private Integer idEmpresa;
	private Integer idDocumento;
	/**
	 * The setter stores the caller's StorageRequest reference, so later changes to that object
	 * show up here.
	 */
	private StorageRequest rutaArchivo;
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdDocumento() {
		return idDocumento;
	}
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}
	
	public StorageRequest getRutaArchivo() {
		return rutaArchivo;
	}
	public void setRutaArchivo(StorageRequest rutaArchivo) {
		this.rutaArchivo = rutaArchivo;
	}
	
	@Override
	public String toString() {
		return "RequestRegeneraPdfCfdi33 [idEmpresa=" + idEmpresa + ", idDocumento=" + idDocumento + ", rutaArchivo="
				+ rutaArchivo + "]";
	}
}
