/*
 * Describes one file to import: a record id, its storage reference, a version string, a list of
 * CompensacionVO entries and the RequestRegistraGlobal held as original. It has the same shape as
 * RequestValidacion33 plus the compensations list, every setter returns void and every field
 * starts as null.
 */
package com.obvivia.facturable.io.validacion;

import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.Serializable;
import java.util.List;

public class RequestimportaArchivo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private Integer idRegistro;
	private StorageRequest rutaArchivo;
	private String version;
	/**
	 * Held by reference: setCompensaciones stores the caller's list as it is, and a null argument
	 * stays null.
	 */
	private List<CompensacionVO> compensaciones;
	
	private RequestRegistraGlobal original;
	public Integer getIdRegistro() {
		return idRegistro;
	}
	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
	}
	public StorageRequest getRutaArchivo() {
		return rutaArchivo;
	}
	public void setRutaArchivo(StorageRequest rutaArchivo) {
		this.rutaArchivo = rutaArchivo;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public List<CompensacionVO> getCompensaciones() {
		return compensaciones;
	}
	public void setCompensaciones(List<CompensacionVO> compensaciones) {
		this.compensaciones = compensaciones;
	}
	public RequestRegistraGlobal getOriginal() {
		return original;
	}
	public void setOriginal(RequestRegistraGlobal original) {
		this.original = original;
	}
	@Override
	public String toString() {
		// original prints as a class name and hash code, since RequestRegistraGlobal has no
		// toString of its own.
		return "RequestimportaArchivo [idRegistro=" + idRegistro + ", rutaArchivo=" + rutaArchivo + ", version="
				+ version + ", compensaciones=" + compensaciones + ", original=" + original + "]";
	}
	
}
