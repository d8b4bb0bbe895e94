/*
 * Data-access contract for LogMovimientoEmpleadoTO that redeclares only the two GenericDAO read
 * methods. Unlike its siblings here, it declares nothing that returns ResultadoWS.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.LogMovimientoEmpleadoTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface LogMovimientoEmpleadoDAO extends GenericDAO<LogMovimientoEmpleadoTO> {
	
	@Override
	public LogMovimientoEmpleadoTO getById(Integer id, DBSessionTO dbSessionTO);
	
	@Override
	public ArrayList<LogMovimientoEmpleadoTO> getByEntity(LogMovimientoEmpleadoTO entity, DBSessionTO dbSessionTO);
	
}
