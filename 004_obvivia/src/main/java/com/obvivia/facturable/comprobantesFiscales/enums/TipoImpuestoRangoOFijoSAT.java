/*
 * Marks whether a SAT tax value is fixed (id 1) or a range (id 2).
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoImpuestoRangoOFijoSAT {
	
	FIJO(1),
	RANGO(2);
	
	private int id;
	
	private TipoImpuestoRangoOFijoSAT(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public static TipoImpuestoRangoOFijoSAT getById(Integer id) {
		// Null returns null before equals is reached, and any id other than 1 or 2 also returns
		// null.
		if (id == null) {
			return null;
		}
		
		if(id.equals(1)) {
			return FIJO;
		}
		
		if(id.equals(2)) {
			return RANGO;
		}	
		return null;
	}
	
}
