/*
 * Patch statuses keyed by integer id: pending 0, executed 1, failed 2. No reverse lookup is
 * defined.
 */
package com.obvivia.facturable.admin.enums;

public enum EstatusParche 
{
	PENDIENTE(0),
	EJECUTADO(1),
	FALLIDO(2);
	
	private final int idEstatus;

	EstatusParche(int idEstatus)
    {
		this.idEstatus = idEstatus;
	}
	
	public int getIdEstatus()
    {
		return idEstatus;
	}
}
