/*
 * Business layer for the third-party data of a concept; each call is forwarded to the one
 * CfdTerceroDAOImp held by the instance. Rows can be read or deleted by their own id or by the
 * concept id.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdTerceroDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTerceroTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class CfdTerceroBLImp extends AbstractBL {

	private CfdTerceroDAOImp dao = new CfdTerceroDAOImp();
	
	public CfdTerceroTO getByid(int idCfdTercero, DBSessionTO session) {
		return dao.getByid(idCfdTercero, session);
	}

	/**
	 * getConceptosById treats a null return as a concept with no third party.
	 */
	public CfdTerceroTO getByidConcepto(int idCfdConcepto, DBSessionTO session) {
		return dao.getByidConcepto(idCfdConcepto, session);
	}
	
	/**
	 * insertConcepto sets the entity's concept id from the new concept's id before calling this.
	 */
	public ResultadoWS insertCfdTercero(CfdTerceroTO entidad, DBSessionTO session) {
		return dao.insertCfdTercero(entidad, session);
	}
	
	public ResultadoWS updateCfdTercero(CfdTerceroTO entidad, DBSessionTO session) {
		return dao.updateCfdTercero(entidad, session);
	}

	public ResultadoWS deleteById(int idCfdTercero, DBSessionTO session) {
		return dao.deleteById(idCfdTercero, session);
	}

	public ResultadoWS deleteByIdConcepto(int idCfdConcepto, DBSessionTO session) {
		return dao.deleteByIdConcepto(idCfdConcepto, session);
	}

	
}
