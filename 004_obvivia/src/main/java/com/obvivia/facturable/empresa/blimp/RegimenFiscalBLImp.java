/*
 * Tax-regime business layer in which every method passes its arguments straight to a
 * RegimenFiscalDAO. The DAO is held through its interface and set once to a RegimenFiscalDAOImp in
 * the constructor. It covers the regimes attached to a company, linking and unlinking a company's
 * regimes, and lookups by id, by string and by clave, with no checks or error handling of its own.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.RegimenFiscalBl;
import com.obvivia.facturable.empresa.dao.RegimenFiscalDAO;
import com.obvivia.facturable.empresa.daoimp.RegimenFiscalDAOImp;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class RegimenFiscalBLImp implements RegimenFiscalBl
{

	private final RegimenFiscalDAO dao;
	
	public RegimenFiscalBLImp ()
	{
		dao = new RegimenFiscalDAOImp ();
	}
	@Override
	public List<RegimenFiscalTO> getByEmpresa (DBSessionTO session)
	{
		
		return this.dao.getByEmpresa(session);
	}

	@Override
	public ResultadoWS insert (Integer idRegimen, Integer idEmpresa, DBSessionTO session) {
		return this.dao.insert (idRegimen, idEmpresa, session);
	}

	@Override
	public ResultadoWS delete (Integer idEmpresa, DBSessionTO session)
	{
		return this.dao.delete(idEmpresa, session);
	}
	@Override
	public String getRegmimenFiscal (Integer idRegimen, DBSessionTO session)
	{
		return this.dao.getRegimenFiscal (idRegimen, session);
	}
	@Override
	public Integer getIdRegimenFiscal (String regimen, DBSessionTO session)
	{
		return this.dao.getIdRegimenFiscal (regimen, session);
	}
	@Override
	public RegimenFiscalTO getRegimenFiscalByClave (String clave, DBSessionTO session)
	{
		return this.dao.getRegimenFiscalByClave (clave, session);
	}
	@Override
	public RegimenFiscalTO getById (Integer idRegimen, DBSessionTO session)
	{
		
		return this.dao.getById_2 (idRegimen, session);
	}
	@Override
	public List<RegimenFiscalTO> getRegimenesEmpresaByTipoPersona (Boolean isPersonaFisica, DBSessionTO session)
	{
		return this.dao.getRegimenesEmpresaByTipoPersona(isPersonaFisica, session);
	}
	
}
