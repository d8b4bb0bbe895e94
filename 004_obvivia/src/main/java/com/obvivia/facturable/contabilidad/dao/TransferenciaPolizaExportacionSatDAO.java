/*
 * Declares the persistence contract for TransferenciaPolizaExportacionSatTO, adding to GenericDAO
 * a lookup by integer id, a list lookup taking a TransferenciaPolizaExportacionSatTO, and update
 * and delete returning ResultadoWS. Every method receives the DBSessionTO it runs against, so the
 * caller chooses the database per call.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.TransferenciaPolizaExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface TransferenciaPolizaExportacionSatDAO extends GenericDAO<TransferenciaPolizaExportacionSatTO> {
	
	public TransferenciaPolizaExportacionSatTO getById(Integer id, DBSessionTO dbSession);
	
	public ArrayList<TransferenciaPolizaExportacionSatTO> getByEntity(TransferenciaPolizaExportacionSatTO transferenciaPolizaExportacion, DBSessionTO dbSession);
	
	public ResultadoWS update(TransferenciaPolizaExportacionSatTO transferenciaPolizaExportacion, DBSessionTO dbSession);
	
	public ResultadoWS delete(TransferenciaPolizaExportacionSatTO transferenciaPolizaExportacion, DBSessionTO dbSession);

}
