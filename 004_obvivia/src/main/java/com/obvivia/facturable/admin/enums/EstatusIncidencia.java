/*
 * Incident statuses with integer ids 1 to 4, plus a lookup from an id to a status.
 */
package com.obvivia.facturable.admin.enums;

public enum EstatusIncidencia 
{
	PENDIENTE(1),
	RESOLVIENDO(2),
	RESUELTO(3),
	TODOS(4);

	private final int idEstatus;

	EstatusIncidencia(int idEstatus)
    {
		this.idEstatus = idEstatus;
	}
	
	public int getIdEstatus()
    {
		return idEstatus;
	}
	
	public static EstatusIncidencia getEstatus(int idEstatus)
    {
		if(PENDIENTE.getIdEstatus() == idEstatus)
        {
			return PENDIENTE;
		}
		else if(RESOLVIENDO.getIdEstatus() == idEstatus)
        {
			return RESOLVIENDO;
		}
		else if(RESUELTO.getIdEstatus() == idEstatus)
        {
			return RESUELTO;
		}
		return null;
	}
}
