/*
 * Business layer for employee configuration rows that forwards each call to a newly built
 * ConfiguracionEmpleadoDAOImp, passing the caller's DBSessionTO through unchanged. Beyond plain
 * delegation it adds two things. A lookup by employee fills a blank transfer object with only the
 * employee id and reuses the DAO's filter query. A batch update writes each row of a list through
 * the DAO's single-row update.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.ConfiguracionEmpleadoBL;
import com.obvivia.facturable.nomina.dao.ConfiguracionEmpleadoDAO;
import com.obvivia.facturable.nomina.daoImp.ConfiguracionEmpleadoDAOImp;
import com.obvivia.facturable.nomina.to.ConfiguracionEmpleadoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ConfiguracionEmpleadoBLImp implements ConfiguracionEmpleadoBL  {

	@Override
	public ConfiguracionEmpleadoTO getById(Integer id, DBSessionTO session) {
		ConfiguracionEmpleadoDAO dao = new ConfiguracionEmpleadoDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ConfiguracionEmpleadoTO> getByEntity(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
		ConfiguracionEmpleadoDAO dao = new ConfiguracionEmpleadoDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
		ConfiguracionEmpleadoDAO dao = new ConfiguracionEmpleadoDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
		ConfiguracionEmpleadoDAO dao = new ConfiguracionEmpleadoDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConfiguracionEmpleadoTO entity, DBSessionTO session) {
		ConfiguracionEmpleadoDAO dao = new ConfiguracionEmpleadoDAOImp();
		return dao.delete(entity, session);
	}

	@Override
	public ArrayList<ConfiguracionEmpleadoTO> getConfiguracionesPorEmpleado(Integer idEmpleado, DBSessionTO session) {
		ConfiguracionEmpleadoDAO dao = new ConfiguracionEmpleadoDAOImp();
		// Only idEmpleado is set on the filter; how the DAO treats the other, unset fields decides
		// which rows match.
		ConfiguracionEmpleadoTO entity = new ConfiguracionEmpleadoTO();
		entity.setIdEmpleado(idEmpleado);
		return dao.getByEntity(entity, session);
	}
	
	@Override
	public ResultadoWS actualizarConfiguraciones(ArrayList<ConfiguracionEmpleadoTO> configuraciones, DBSessionTO session) {
		ConfiguracionEmpleadoDAO dao = new ConfiguracionEmpleadoDAOImp();
		// The response gets code 1 and the INFO_ACTUALIZAR bundle message before any row is
		// written, and the values returned by dao.update are not read; an empty list writes
		// nothing and still returns this response.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
		for(ConfiguracionEmpleadoTO c : configuraciones) {
			dao.update(c, session);
		}
		
		return resultado;
	}
}
