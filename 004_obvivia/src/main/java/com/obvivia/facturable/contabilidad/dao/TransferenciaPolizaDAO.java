/*
 * Declares the persistence contract for TransferenciaPolizaTO over GenericDAO: single lookup by
 * integer id, list lookup from a TransferenciaPolizaTO argument, and update and delete that report
 * their outcome as ResultadoWS, each against the caller's DBSessionTO.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface TransferenciaPolizaDAO extends GenericDAO<TransferenciaPolizaTO> {
	
	public TransferenciaPolizaTO getById(Integer id, DBSessionTO dbSession);
	
	public ArrayList<TransferenciaPolizaTO> getByEntity(TransferenciaPolizaTO transferenciaPoliza, DBSessionTO dbSession);
	
	public ResultadoWS update(TransferenciaPolizaTO transferenciaPoliza, DBSessionTO dbSession);
	
	public ResultadoWS delete(TransferenciaPolizaTO transferenciaPoliza, DBSessionTO dbSession);

}
