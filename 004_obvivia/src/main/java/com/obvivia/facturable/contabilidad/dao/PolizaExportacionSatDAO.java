/*
 * Declares the persistence contract for PolizaExportacionSatTO, extending GenericDAO with lookup
 * by integer id, a list lookup taking a PolizaExportacionSatTO, and update and delete that report
 * through ResultadoWS; each call runs against the DBSessionTO given.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PolizaExportacionSatDAO extends GenericDAO<PolizaExportacionSatTO> {
	
	public PolizaExportacionSatTO getById(Integer id, DBSessionTO dbSession);
	
	public ArrayList<PolizaExportacionSatTO> getByEntity(PolizaExportacionSatTO polizaExportacion, DBSessionTO dbSession);
	
	public ResultadoWS update(PolizaExportacionSatTO polizaExportacion, DBSessionTO dbSession);
	
	public ResultadoWS delete(PolizaExportacionSatTO polizaExportacion, DBSessionTO dbSession);

}
