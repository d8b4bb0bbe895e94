/*
 * Pairs one TuplaArchivoVO with a request string and a RequestRegistraGlobal held as original, so
 * a single file travels together with the settings of the whole run.
 */
package com.obvivia.facturable.io.validacion;

import com.obvivia.facturable.io.TuplaArchivoVO;

public class RequestRegistraArchivoInd {
	
	private TuplaArchivoVO tuplaArchivos;
	private String peticion;
	private RequestRegistraGlobal original;
	
	public TuplaArchivoVO getTuplaArchivos() {
		return this.tuplaArchivos;
	}
	public RequestRegistraArchivoInd setTuplaArchivos(TuplaArchivoVO tuplaArchivos) {
		this.tuplaArchivos = tuplaArchivos;
		return this;
	}
	public RequestRegistraGlobal getOriginal() {
		return original;
	}
	public RequestRegistraArchivoInd setOriginal(RequestRegistraGlobal original) {
		this.original = original;
		return this;
	}
	public String getPeticion() {
		return peticion;
	}
	/**
	 * Returns void, unlike the other two setters, so it cannot appear inside a setter chain.
	 */
	public void setPeticion(String peticion) {
		this.peticion = peticion;
	}
	@Override
	public String toString() {
		return "RequestRegistraArchivoInd [tuplaArchivos="+tuplaArchivos+", peticion="+peticion+", original="+original+"]";
	}
	
}
