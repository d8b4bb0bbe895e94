/*
 * Lists SAT request types, each with a numeric id and a two-letter key, plus NINGUNO with id 0.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoSolicitudSat {

	ACTO_FISCALIZACION(1, "AF"),
	FISCALIZACION_COMPULSIVA(2, "FC"),
	DEVOLUCION(3, "DE"),
	COMPENSASION(4,"CO"),
	NINGUNO(0, "");

	private final int id;
	private final String nombre;
	TipoSolicitudSat(int id, String nombre){
		this.id = id;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public static TipoSolicitudSat fromInt(int estatus){
		switch(estatus){
			case 1:
				return TipoSolicitudSat.ACTO_FISCALIZACION;
			case 2:
				return TipoSolicitudSat.FISCALIZACION_COMPULSIVA;
			case 3:
				return TipoSolicitudSat.DEVOLUCION;
			case 4:
				return TipoSolicitudSat.COMPENSASION;
			// Any id other than 1 to 4, including 0, returns NINGUNO instead of null.
			default:
				return TipoSolicitudSat.NINGUNO;
		}
	}

}
