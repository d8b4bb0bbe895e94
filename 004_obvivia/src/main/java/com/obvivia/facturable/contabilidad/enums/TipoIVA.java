/*
 * Lists four VAT categories, each pairing a numeric id from 1 to 4 with a Spanish display name,
 * and maps ids back to constants.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoIVA {

	IVA0(1, "IVA 0 Relacionado con Actividades Gravadas y no Gravadas"),
	IVA1(2, "IVA 1 100% Relacionado con Actividades Gravadas"),
	IVA2(3, "IVA 2 100% Relacionado con Actividades No Gravadas"),
	IVA3(4, "IVA 3 100% Relacionado con Erogaciones No Deducibles");

	private final int id;
	private final String nombre;
	TipoIVA(int id, String nombre){
		this.id = id;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}
	
	public static TipoIVA fromInt(int estatus){
		switch(estatus){
			case 1:
				return TipoIVA.IVA0;
			case 2:
				return TipoIVA.IVA1;
			case 3:
				return TipoIVA.IVA2;
			case 4:
				return TipoIVA.IVA3;
			// Any id outside 1 to 4, including 0 or a negative, falls back to IVA0, so fromInt
			// never returns null.
			default:
				return TipoIVA.IVA0;
		}
	}
	
}
