package com.obvivia.facturable.proveedor.enums;

/**
 * Status of an aclaracion request, with numeric codes 1 to 4 returned by getEstatus.
 */
public enum EstatusAclaracion {

	/**
	 * Cuando la solicitud de aclaracion es creada
	 */
	NUEVA(1),
	
	/**
	 * Cuando la solicitud ha sido tomada por el usuario
	 */
	EN_REVISION(2),
	
	/**
	 * Cuando la aclaracion ha sido terminada
	 */
	RESUELTO(3),
	
	/**
	 * Cuando la aclaracion ha sido cancelada
	 */
	DESCARTADO(4);
	
	private int tipo;

	
	private EstatusAclaracion( int tipo) {
		this.tipo = tipo;
	}
	
	
	public int getEstatus(){
		return tipo;
	}
	
	
	
}
