/*
 * Declares the persistence contract for PlantillaPolizaTO over GenericDAO: fetch one by integer
 * id, fetch a list from a PlantillaPolizaTO argument, and update or delete, both reporting through
 * ResultadoWS, each against the DBSessionTO given.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.PlantillaPolizaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface PlantillaPolizaDAO extends GenericDAO<PlantillaPolizaTO> {

	public PlantillaPolizaTO getById(Integer id, DBSessionTO dbSession);
	
	public ArrayList<PlantillaPolizaTO> getByEntity(PlantillaPolizaTO plantillaPoliza, DBSessionTO dbSession);
	
	public ResultadoWS update(PlantillaPolizaTO plantilla, DBSessionTO dbSession);
	
	public ResultadoWS delete(PlantillaPolizaTO plantilla, DBSessionTO dbSession);

}
