/*
 * Business-layer wrapper that passes security-profile lookups and writes to one
 * PerfilSeguridadDAOImp, created in the constructor, together with the caller's DBSessionTO. When
 * the DAO throws NotSupportedOperation, the lookups log it and return null, while update and
 * delete log it and return a ResultadoWS with valor 0 and the exception's message. insert and the
 * two-key getById catch nothing.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.PerfilSeguridadBL;
import com.obvivia.facturable.empresa.daoimp.PerfilSeguridadDAOImp;
import com.obvivia.facturable.empresa.to.PerfilSeguridadTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerfilSeguridadBLImp implements PerfilSeguridadBL
{
	private static Logger log = LoggerFactory.getLogger (PerfilSeguridadBLImp.class);
	private PerfilSeguridadDAOImp dao;
	
	public PerfilSeguridadBLImp ()
	{
		dao = new PerfilSeguridadDAOImp ();
	}
	
	@Override
	public PerfilSeguridadTO getById (Integer id, DBSessionTO session)
	{
		// Stays null when the DAO throws NotSupportedOperation, so callers must handle a null
		// profile; only a fixed text is logged, not the exception.
		PerfilSeguridadTO resultado = null;
		try
		{
			resultado = this.dao.getById (id, session);
		}
		catch (NotSupportedOperation e)
		{
			log.error ("Metodo No Implementado");
		}
		return resultado;
	}
	
	public PerfilSeguridadTO getById (Integer idPerfil, Integer idModulo, DBSessionTO session)
	{
		return this.dao.getById (idPerfil, idModulo, session);
	}
	
	@Override
	public ArrayList<PerfilSeguridadTO> getByEntity (PerfilSeguridadTO t, DBSessionTO session)
	{
		// Returned as null, not as an empty list, when the DAO throws NotSupportedOperation.
		ArrayList<PerfilSeguridadTO> resultado = null;
		try
		{
			resultado = this.dao.getByEntity (t, session);
		}
		catch (NotSupportedOperation e)
		{
			log.error (e.getMessage (), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS insert (PerfilSeguridadTO t, DBSessionTO session)
	{
		return this.dao.insert (t, session);
	}
	
	@Override
	public ResultadoWS update (PerfilSeguridadTO t, DBSessionTO session)
	{
		// Fallback result built before the call and returned only if the DAO throws
		// NotSupportedOperation; on success the DAO's own result is returned instead.
		ResultadoWS resultado = new ResultadoWS ();
		resultado.setValor (0);
		try
		{
			return this.dao.update (t, session);
		}
		catch (NotSupportedOperation e)
		{
			log.error (e.getMessage (), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}
	
	@Override
	public ResultadoWS delete (PerfilSeguridadTO t, DBSessionTO session)
	{
		// Same fallback pattern as update: valor 0 plus the exception message only when
		// NotSupportedOperation is thrown.
		ResultadoWS resultado = new ResultadoWS ();
		resultado.setValor (0);
		try
		{
			return this.dao.delete (t, session);
		}
		catch (NotSupportedOperation e)
		{
			log.error (e.getMessage (), e);
			resultado.setMensaje (e.getMessage ());
			return resultado;
		}
	}
	
}
