/*
 * Declares the persistence contract for ReporteDiotExportacionSatTO, extending GenericDAO with a
 * single lookup by integer id, a list lookup taking a ReporteDiotExportacionSatTO, and update and
 * delete that return a ResultadoWS; each call names the DBSessionTO to use.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ReporteDiotExportacionSATDAO extends GenericDAO<ReporteDiotExportacionSatTO> {

	public ReporteDiotExportacionSatTO getById(Integer id, DBSessionTO dbSession);

	public ArrayList<ReporteDiotExportacionSatTO> getByEntity(ReporteDiotExportacionSatTO reporteDiotExportacion, DBSessionTO dbSession);

	public ResultadoWS update(ReporteDiotExportacionSatTO reporteDiotExportacion, DBSessionTO dbSession);
	
	public ResultadoWS delete(ReporteDiotExportacionSatTO reporteDiotExportacion, DBSessionTO dbSession);

}
