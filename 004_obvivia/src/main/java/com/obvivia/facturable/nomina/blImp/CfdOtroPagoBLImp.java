/*
 * Stores other-payment rows (CfdOtroPagoTO) through a new CfdOtroPagoDAOImp per call. Rows can be
 * stored one at a time or as a batch tied to a single complement id.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.CfdOtroPagoDAOImp;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class CfdOtroPagoBLImp{

	public ResultadoWS insert(CfdOtroPagoTO entity, DBSessionTO session){
		CfdOtroPagoDAOImp dao = new CfdOtroPagoDAOImp();
		
		return dao.insert(entity, session);
	}
	
	/**
	 * Each row gets idCfdComplemento before its insert. The first result with resultado 0 is
	 * thrown as an Exception carrying its message, and rows already inserted are not removed by
	 * this method. An empty list returns a new, untouched ResultadoWS.
	 */
	public ResultadoWS insert(Integer idComplemento, ArrayList<CfdOtroPagoTO> otrosPagos, DBSessionTO session) throws Exception{
		ResultadoWS resultado = new ResultadoWS();
		
		for(CfdOtroPagoTO otroPago: otrosPagos){
			otroPago.setIdCfdComplemento(idComplemento);
			resultado = insert(otroPago, session);
			if (resultado.getResultado() == 0){
				throw new Exception(resultado.getMensaje());
			}
		}
		
		return resultado;
	}

	public ArrayList<CfdOtroPagoTO> getByEntity(CfdOtroPagoTO entity, DBSessionTO session) {
		CfdOtroPagoDAOImp dao = new CfdOtroPagoDAOImp();
		
		return dao.getByEntity(entity, session);
	}

}
