package com.obvivia.facturable.comprobantesFiscales.to;

/**
 * idArchivoIgnorado can be set but has no getter here. It defaults to 0.
 */
public class ArchivoIgnoradoTO {
	private int idArchivoIgnorado;
	private String nombre;

	public void setIdArchivoIgnorado(int idArchivoIgnorado) {
		this.idArchivoIgnorado = idArchivoIgnorado;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
