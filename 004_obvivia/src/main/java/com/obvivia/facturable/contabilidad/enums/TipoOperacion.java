/*
 * Lists three operation types with ids 1 to 3 and display names; fromInt turns an id back into a
 * constant.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoOperacion {

	SERV_PROF(1, "Prestación de Servicios Profesionales"),
	ARR_INM(2, "Arrendamiento de Inmuebles"),
	OTROS(3, "Otros");

	private final int id;
	private final String nombre;
	TipoOperacion(int id, String nombre){
		this.id = id;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public static TipoOperacion fromInt(int estatus){
		switch(estatus){
			case 1:
				return TipoOperacion.SERV_PROF;
			case 2:
				return TipoOperacion.ARR_INM;
			case 3:
				return TipoOperacion.OTROS;
			// Unknown ids map to SERV_PROF rather than null.
			default:
				return TipoOperacion.SERV_PROF;
		}
	}

}
