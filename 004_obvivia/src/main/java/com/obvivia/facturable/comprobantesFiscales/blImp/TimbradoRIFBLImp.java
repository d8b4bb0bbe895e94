/*
 * Passes stamped CFDI records through to TimbradoRIFDAOImp, creating a new DAO for every call:
 * insert stores a CfdiTimbradoTO and getCfdiTimbrado reads one back by its integer id.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.TimbradoRIFDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class TimbradoRIFBLImp {

	public ResultadoWS insert(CfdiTimbradoTO cfdiTimbradoTO, DBSessionTO session) {
		TimbradoRIFDAOImp dao = new TimbradoRIFDAOImp();
		return dao.insert(cfdiTimbradoTO, session);
	}

	public CfdiTimbradoTO getCfdiTimbrado(int cfdiId, DBSessionTO session) {
		TimbradoRIFDAOImp dao = new TimbradoRIFDAOImp();
		return dao.getCfdiTimbrado(cfdiId, session);
	}

}
