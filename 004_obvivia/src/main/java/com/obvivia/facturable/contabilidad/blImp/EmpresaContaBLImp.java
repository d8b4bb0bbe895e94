/*
 * Business layer for EmpresaContaTO records that passes each call to one shared
 * EmpresaContaDAOImp; only getByEntity and delete add handling, turning any DAO exception into a
 * null list or a failure ResultadoWS.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.EmpresaContaDAOImp;
import com.obvivia.facturable.contabilidad.to.EmpresaContaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmpresaContaBLImp implements GenericBL<EmpresaContaTO>
{
	private final static Logger	log	= LoggerFactory.getLogger(EmpresaContaBLImp.class);
	private EmpresaContaDAOImp dao = new EmpresaContaDAOImp();

	@Override
	public EmpresaContaTO getById(Integer id, DBSessionTO session)
	{
		return this.dao.getById(id, session);
	}

	@Override
	public ArrayList<EmpresaContaTO> getByEntity(EmpresaContaTO entity, DBSessionTO session)
	{
		// Stays null if the DAO throws, so callers cannot tell a failed lookup from a missing
		// result.
		ArrayList<EmpresaContaTO> resultado = null;
		try
		{
			resultado = this.dao.getByEntity(entity, session);
		}
		catch (Exception e)
		{
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(EmpresaContaTO entity, DBSessionTO session)
	{
		return this.dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(EmpresaContaTO entity, DBSessionTO session)
	{
		return this.dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(EmpresaContaTO entity, DBSessionTO session)
	{
		// Returned only when the DAO call throws, carrying valor 0 and the exception message.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try
		{
			return this.dao.delete(entity, session);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;

	}

}
