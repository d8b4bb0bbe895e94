/*
 * Passes error records of a fiscal receipt between the business layer and CfdErrorDAOImp. One DAO
 * instance is created per BL object and shared by its methods. getErrores builds a search object
 * holding only idCfd and reuses getById to list that receipt's errors.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.CfdErrorBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdErrorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class CfdErrorBLImp implements CfdErrorBL 
{
	private CfdErrorDAOImp dao = new CfdErrorDAOImp();

	@Override
	public ResultadoWS insert(CfdErrorTO entity, DBSessionTO session) {

		ResultadoWS resultado = dao.insert(entity, session);
		
		return resultado;
	}
	
	public ArrayList<CfdErrorTO> getErrores(Integer idCfd, DBSessionTO session){
		
		// Only idCfd is set on the probe passed to getById.
		CfdErrorTO find = new CfdErrorTO();
		find.setIdCfd(idCfd);
		
		ArrayList<CfdErrorTO> resultado = this.getById(find, session);
		
		return resultado;
		
	}
	
	@Override
	public ArrayList<CfdErrorTO> getById(CfdErrorTO entity, DBSessionTO session) {

		return dao.getById(entity, session);
		
	}

	@Override
	public ArrayList<CfdErrorTO> getBySearch(CfdErrorTO entity, DBSessionTO session) {
		
		return dao.getBySearch(entity, session);
	}
	
	@Override
	public ResultadoWS update(CfdErrorTO entity, DBSessionTO session) {
		
		return null;
	}

	@Override
	public ResultadoWS delete(CfdErrorTO entity, DBSessionTO session) {

		return dao.delete(entity, session);
	}
}
