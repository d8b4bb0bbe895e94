package com.obvivia.facturable.fservices.domain.contabilidad;

/**
 * Account level the accounting reports go down to; 0 (every level) applies no level filter.
 */
public enum TipoFiltroNivel {
	/**
	 * 0 is not a level but "no filter"; the other numbers are account depths 1 to 5.
	 */
	TODOS(0, "Todos los niveles"),
	NIVEL_1(1, "Nivel 1"),
	NIVEL_2(2, "Nivel 2"),
	NIVEL_3(3, "Nivel 3"),
	NIVEL_4(4, "Nivel 4"),
	NIVEL_5(5, "Nivel 5");

	private final int nivel;
	private final String descripcion;

	TipoFiltroNivel(int nivel, String descripcion) {
		this.nivel = nivel;
		this.descripcion = descripcion;
	}

	public int getNivel() {
		return nivel;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
