/*
 * Lists the audit actions, each with the numeric id written to the accion column of the audit
 * table and a display name; fromInt turns a stored id back into its constant.
 */
package com.obvivia.facturable.toolkit.auditoria;

public enum Accion {
	// Acciones base CRUD
	ALTA(1,"ALTA"), 
	CAMBIO(2,"CAMBIO"),
	BAJA(3,"BAJA"),
	// Acciones estatus
	PROCESAR(4,"PROCESAR"),
	CANCELAR(5,"CANCELAR"),
	DESPROCESAR(6,"DESPROCESAR"),
	ACEPTAR(7,"ACEPTAR"),
	RECHAZAR(8,"RECHAZAR"),
	// Acciones entidades hijas
	ALTA_DETALLE(10,"ALTA DETALLE"),
	CAMBIO_DETALLE(11,"CAMIO DETALLE"),
	BAJA_DETALLE(12,"BAJA DETALLE");
	
	private final int id;
	private final String nombre;
	Accion(int id,String nombre)
	{
		this.id= id;
		this.nombre=nombre;
	}
	public int getId()
	{
		return id;
	}
	public String getNombre()
	{
		return nombre;
	}
	
	/**
	 * Ids 1–8 and 10–12 map to their constants, while any other value, 0 and 9 included, falls
	 * back to ALTA instead of failing, so an unknown stored id reads as ALTA.
	 */
	public static Accion fromInt(int estatus) {
	    switch (estatus) {
	    case 1:
            return ALTA;
	    case 2:
            return CAMBIO;
        case 3:
            return BAJA;
        case 4:
            return PROCESAR;
        case 5:
            return CANCELAR;
        case 6:
            return DESPROCESAR;
        case 7:
            return ACEPTAR;
        case 8:
            return RECHAZAR;
        case 10:
            return ALTA_DETALLE;
        case 11:
            return CAMBIO_DETALLE;
        case 12:
            return BAJA_DETALLE;
        default:
            return ALTA;
	    }
	}
}
