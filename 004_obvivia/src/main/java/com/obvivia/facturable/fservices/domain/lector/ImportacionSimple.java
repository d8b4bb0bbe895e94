package com.obvivia.facturable.fservices.domain.lector;

import com.obvivia.facturable.io.TipoOrigenDocumento;

import java.util.List;

/**
 * Reader records to import as they are: the file names of the stored XMLs and the side (issued or
 * received) they are imported for.
 */
public class ImportacionSimple {

	private TipoOrigenDocumento tipo;
	/**
	 * These are file names of stored XMLs, not ids; tipo applies to all of them.
	 */
	private List<String> registros;

	public TipoOrigenDocumento getTipo() {
		return tipo;
	}

	public void setTipo(TipoOrigenDocumento tipo) {
		this.tipo = tipo;
	}

	public List<String> getRegistros() {
		return registros;
	}

	public void setRegistros(List<String> registros) {
		this.registros = registros;
	}
}
