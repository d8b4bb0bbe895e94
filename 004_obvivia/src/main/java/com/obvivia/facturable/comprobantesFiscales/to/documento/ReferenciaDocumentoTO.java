/*
 * Holds one reference between two documents: its own id, the ids of the original and destination
 * documents, and the original document's UUID string, as serializable getter and setter state.
 */
package com.obvivia.facturable.comprobantesFiscales.to.documento;

import java.io.Serializable;

public class ReferenciaDocumentoTO implements Serializable {
	
	private static final long serialVersionUID = 6826785349353859490L;
	/**
	 * All ids are primitive ints, so an unset id reads 0 rather than null.
	 */
	private int idReferencia;
	private int idDocumentoOriginal;
	private String UUIDOriginal;
	private int idDocumentoDestino;

	public int getIdReferencia() {
		return idReferencia;
	}

	public void setIdReferencia(int idReferencia) {
		this.idReferencia = idReferencia;
	}

	public int getIdDocumentoOriginal() {
		return idDocumentoOriginal;
	}

	public void setIdDocumentoOriginal(int idDocumentoOriginal) {
		this.idDocumentoOriginal = idDocumentoOriginal;
	}

	public int getIdDocumentoDestino() {
		return idDocumentoDestino;
	}

	public void setIdDocumentoDestino(int idDocumentoDestino) {
		this.idDocumentoDestino = idDocumentoDestino;
	}

	public String getUUIDOriginal() {
		return UUIDOriginal;
	}

	public void setUUIDOriginal(String uUIDOriginal) {
		UUIDOriginal = uUIDOriginal;
	}

}
