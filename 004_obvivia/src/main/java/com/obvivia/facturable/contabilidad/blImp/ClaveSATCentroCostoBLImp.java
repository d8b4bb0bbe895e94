/*
 * Manages the cost-center links of a SAT key by forwarding lookups, single inserts and deletes to
 * ClaveSATCentroCostoDAOImp, while insertAll replaces the whole set for one key.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ClaveSATCentroCostoDAOImp;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ClaveSATCentroCostoBLImp extends AbstractBL {
	
	private ClaveSATCentroCostoDAOImp dao = new ClaveSATCentroCostoDAOImp();

	public List<ClaveSATCentroCostoTO> getCentrosCostosClaveSAT(ClaveSATCentroCostoTO entidad, DBSessionTO session) {
		return dao.getCentrosCostosClaveSAT(entidad, session);
	}

	public ResultadoWS insert(ClaveSATCentroCostoTO entidad, DBSessionTO session) {
		return dao.insert(entidad, session);
	}

	public ResultadoWS deleteByClaveSAT(String claveSAT, DBSessionTO session) {
		return dao.deleteByClaveSAT(claveSAT, session);
	}
	
	/**
	 * Deletes every link for claveSAT first, then inserts each entity after overwriting its
	 * claveProdServ with claveSAT, so the caller's objects are changed. A null or empty list only
	 * clears the links. The first failed delete or insert is returned at once, and nothing here
	 * undoes steps already done.
	 */
	public ResultadoWS insertAll(String claveSAT, List<ClaveSATCentroCostoTO> entidades, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS(1, 0,"Centros de Costos agregados exitosamente");
		ResultadoWS rws = dao.deleteByClaveSAT(claveSAT, session);
		if(!rws.isSuccess())
			return rws;
		if(entidades != null && !entidades.isEmpty())
			for(ClaveSATCentroCostoTO entidad: entidades){
				entidad.setClaveProdServ(claveSAT);
				rws = dao.insert(entidad, session);
				if(!rws.isSuccess())
					return rws;
			}

		return resultado;
	}
	
}
