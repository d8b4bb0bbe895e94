/*
 * Describes one audit event: the submodule, the affected entity as an id-and-name pair, and the
 * action. toTO converts it into an AuditoriaTO row, adding the user and company of the given
 * session and the current time.
 */
package com.obvivia.facturable.toolkit.auditoria;

import com.obvivia.facturable.toolkit.enums.modulos.ISubModulo;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.time.LocalDateTime;
import java.util.AbstractMap;
import java.util.Map;

public class Auditoria 
{
	private final ISubModulo submodulo;
	private final Map.Entry<Integer,String> entidad;
	private final Accion accion;
	
	public Auditoria(ISubModulo submodulo, Map.Entry<Integer,String> entidad,Accion accion) {
		super();
		this.submodulo = submodulo;
		this.entidad = entidad;
		this.accion = accion;
	}
	
	/**
	 * For events that know only the entity name; the id is set to -1, the same value getEntidadId
	 * returns when no pair was given at all.
	 */
	public Auditoria(ISubModulo submodulo, String entidad,Accion accion) {
		super();
		this.submodulo = submodulo;
		this.accion = accion;
		this.entidad= new AbstractMap.SimpleEntry<Integer, String>(-1,entidad);
	}
	
	public AuditoriaTO toTO(DBSessionTO session)
	{
		AuditoriaTO auditoriaTO= new AuditoriaTO();
		auditoriaTO.setIdUsuario(session.getIdUsuario());
		auditoriaTO.setIdModulo(getSubmodulo().getModulo().getInt());
		auditoriaTO.setIdSubmodulo(getSubmodulo().getSubmodulo());
		auditoriaTO.setAccion(getAccion().getId());
		// The timestamp is taken when toTO runs, not when this event object was built.
		auditoriaTO.setFecha(LocalDateTime.now());
		auditoriaTO.setLlave(getEntidadId());
		auditoriaTO.setEntidad(getEntidad());
		auditoriaTO.setIdEmpresa(session.getIdEmpresa());
		
		return auditoriaTO;
	}

	public ISubModulo getSubmodulo() {
		return submodulo;
	}

	public String getEntidad() {
		if(entidad==null)
		{
			return null;
		}
		return entidad.getValue();
	}

	public Accion getAccion() {
		return accion;
	}
	
	public int getEntidadId()
	{
		if(entidad==null)
		{
			return -1;
		}
		return entidad.getKey();
	}
}
