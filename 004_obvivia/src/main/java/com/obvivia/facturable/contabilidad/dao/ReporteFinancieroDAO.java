/*
 * Declares the persistence contract for ReporteFinancieroTO over GenericDAO: fetch one by its
 * integer id, fetch a list from a ReporteFinancieroTO argument, and update or delete with a
 * ResultadoWS outcome, all against the DBSessionTO passed in.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ReporteFinancieroTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ReporteFinancieroDAO extends GenericDAO<ReporteFinancieroTO> {
	
	public ReporteFinancieroTO getById(Integer idReporteFinanciero, DBSessionTO dbSession);
	
	public ArrayList<ReporteFinancieroTO> getByEntity(ReporteFinancieroTO reporteFinanciero, DBSessionTO dbSession);
	
	public ResultadoWS update(ReporteFinancieroTO reporteFinanciero, DBSessionTO dbSession);
	
	public ResultadoWS delete(ReporteFinancieroTO reporteFinanciero, DBSessionTO dbSession);

}
