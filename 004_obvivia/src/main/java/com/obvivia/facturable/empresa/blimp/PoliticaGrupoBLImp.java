/*
 * Deprecated business layer that passes policy-group lookups, searches, inserts, updates and
 * deletes directly to a PoliticaGrupoDAOImp. It adds no validation or error handling, so results
 * and exceptions from the DAO reach the caller unchanged.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.PoliticaGrupoBL;
import com.obvivia.facturable.empresa.daoimp.PoliticaGrupoDAOImp;
import com.obvivia.facturable.empresa.to.PoliticaGrupoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

@Deprecated
public class PoliticaGrupoBLImp extends AbstractBL implements PoliticaGrupoBL
{

	private PoliticaGrupoDAOImp dao;
	
	/**
	 * Each instance builds its own DAO in the constructor; instances share none.
	 */
	public PoliticaGrupoBLImp ()
	{
		dao = new PoliticaGrupoDAOImp ();
	}
	
	@Override
	public PoliticaGrupoTO getById (Integer idPoliticaGrupo, DBSessionTO session)
	{
		// Lookup goes through the DAO's getById_2 with the caller's session.
		return this.dao.getById_2(idPoliticaGrupo, session);
	}

	@Override
	public ArrayList<PoliticaGrupoTO> getByEntity (PoliticaGrupoTO politicaGrupo, DBSessionTO session)
	{
		// The given TO serves as the search template; the matching list is returned as the DAO
		// builds it.
		return this.dao.getByEntity(politicaGrupo, session);
	}

	@Override
	public ResultadoWS insertPolticaGrupo (PoliticaGrupoTO politicaGrupo, DBSessionTO session)
	{
		return this.dao.insertPolticaGrupo(politicaGrupo, session);
	}

	@Override
	public ResultadoWS updatePoliticaGrupo (PoliticaGrupoTO politicaGrupo, DBSessionTO session)
	{
		return this.dao.updatePoliticaGrupo(politicaGrupo, session);
	}

	@Override
	public ResultadoWS deletePoliticaGrupo (PoliticaGrupoTO politicaGrupo, DBSessionTO session)
	{
		return this.dao.deletePoliticaGrupo(politicaGrupo, session);
	}

}
