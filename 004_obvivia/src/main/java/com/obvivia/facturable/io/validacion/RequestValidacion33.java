/*
 * Describes one file to validate: a record id, a version string, the storage reference of the file
 * and the RequestRegistraGlobal it belongs to, held as original. All setters return void and every
 * field starts as null.
 */
package com.obvivia.facturable.io.validacion;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;

public class RequestValidacion33 implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idRegistro;
	private String version;
	private StorageRequest rutaArchivo;
	
	private RequestRegistraGlobal original;
	public Integer getIdRegistro() {
		return idRegistro;
	}
	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public StorageRequest getRutaArchivo() {
		return rutaArchivo;
	}
	public void setRutaArchivo(StorageRequest rutaArchivo) {
		this.rutaArchivo = rutaArchivo;
	}
	public RequestRegistraGlobal getOriginal() {
		return original;
	}
	public void setOriginal(RequestRegistraGlobal original) {
		this.original = original;
	}
	@Override
	public String toString() {
		// RequestRegistraGlobal does not override toString, so original appears here as its class
		// name and hash code.
		return "RequestValidacion33 [idRegistro=" + idRegistro + ", version=" + version + ", rutaArchivo=" + rutaArchivo
				+ ", original=" + original + "]";
	}
	
}
