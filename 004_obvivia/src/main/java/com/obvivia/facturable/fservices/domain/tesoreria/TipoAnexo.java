/*
 * Lists the attachment kinds with a numeric id, a display key and a file extension, and maps an id
 * back to its kind.
 */
package com.obvivia.facturable.fservices.domain.tesoreria;

public enum TipoAnexo {

	XML(1, "XML", "xml"),
	PDF(2, "PDF", "pdf"),
	ANEXO(3, "Anexo", "xxx");
	
	private int id;
	private String clave;
	private String extension;
	
	TipoAnexo(int id, String clave, String extension) {
		this.id = id;
		this.clave = clave;
		this.extension = extension;
	}

	public int getId() {
		return id;
	}

	public String getClave() {
		return clave;
	}

	public String getExtension() {
		return extension;
	}
	
	/**
	 * The cases are listed by hand, so a new constant needs its own case. An unknown id such as 4
	 * or 0 returns null rather than throwing, so callers must check the result.
	 */
	public static TipoAnexo fromInt(int id) {
		switch (id) {
		case 1:
			return XML;
		case 2:
			return PDF;
		case 3:
			return ANEXO;
		default:
			return null;
		}
	}
	
}
