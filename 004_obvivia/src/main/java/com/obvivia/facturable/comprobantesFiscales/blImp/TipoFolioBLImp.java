/*
 * Reads folio types through TipoFolioDAOImp and trims the result for one user type.
 * getTipoFolioByIdTipoUsuario calls getTipoFolioById and then drops the list's first entry when
 * the user type is 4, so which type disappears depends on the order the DAO returns.
 * insertTipoFolio forwards straight to the DAO.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.TipoFolioBL;
import com.obvivia.facturable.comprobantesFiscales.dao.TipoFolioDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoFolioDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.TipoFolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoFolioBLImp implements TipoFolioBL
{
	/**
	 * Needs a non-null idTipoUsuario and, for type 4, a non-empty list, since remove(0) on an
	 * empty list throws IndexOutOfBoundsException. For example, three types returned become two.
	 */
	@Override
	public ArrayList<TipoFolioTO> getTipoFolioByIdTipoUsuario(TipoFolioTO tipoFolio, Integer idTipoUsuario, DBSessionTO session)
	{
		ArrayList<TipoFolioTO> folios = getTipoFolioById(tipoFolio, session);

		// El tipo de usuario 4 no recibe el primer tipo de folio
		if (idTipoUsuario.intValue() == 4)
		{
			folios.remove(0);
		}

		return folios;
	}

	@Override
	public ArrayList<TipoFolioTO> getTipoFolioById(TipoFolioTO tipoFolio, DBSessionTO session)
	{
		TipoFolioDAO tipoFolioDAO = new TipoFolioDAOImp();
		return tipoFolioDAO.getTipoFolioById(tipoFolio, session);
	}

	@Override
	public ResultadoWS insertTipoFolio(TipoFolioTO tipoFolio, DBSessionTO session)
	{
		TipoFolioDAO tipoFolioDAO = new TipoFolioDAOImp();
		return tipoFolioDAO.insertTipoFolio(tipoFolio, session);
	}
}
