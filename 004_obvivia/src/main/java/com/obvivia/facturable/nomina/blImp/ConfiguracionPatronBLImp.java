/*
 * Business layer for employer configuration rows that builds a fresh ConfiguracionPatronDAOImp in
 * each method and hands it the caller's DBSessionTO. Lookups by employer and configuration type
 * fill a blank transfer object with both ids and reuse the DAO's filter query. A batch method
 * pushes each element of a list through the DAO's single-row update and answers with one prepared
 * response.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.ConfiguracionPatronBL;
import com.obvivia.facturable.nomina.dao.ConfiguracionPatronDAO;
import com.obvivia.facturable.nomina.daoImp.ConfiguracionPatronDAOImp;
import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracionPatronBLImp implements ConfiguracionPatronBL {

	@Override
	public ConfiguracionPatronTO getById(Integer id, DBSessionTO session) {
		ConfiguracionPatronDAO dao = new ConfiguracionPatronDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO entity, DBSessionTO session) {
		ConfiguracionPatronDAO dao = new ConfiguracionPatronDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConfiguracionPatronTO entity, DBSessionTO session) {
		ConfiguracionPatronDAO dao = new ConfiguracionPatronDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConfiguracionPatronTO entity, DBSessionTO session) {
		ConfiguracionPatronDAO dao = new ConfiguracionPatronDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConfiguracionPatronTO entity, DBSessionTO session) {
		ConfiguracionPatronDAO dao = new ConfiguracionPatronDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ArrayList<ConfiguracionPatronTO> getConfiguracionesPorPatronYTipoConfiguracion(Integer idPatron,
			Integer idTipoConfiguracion, DBSessionTO session) {
		ConfiguracionPatronDAO dao = new ConfiguracionPatronDAOImp();
		// The filter carries only idPatron and idTipoConfiguracionPatron; the DAO's handling of
		// the unset fields decides which rows match.
		ConfiguracionPatronTO entity = new ConfiguracionPatronTO();
		entity.setIdPatron(idPatron);
		entity.setIdTipoConfiguracionPatron(idTipoConfiguracion);
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS actualizarConfiguraciones(List<ConfiguracionPatronTO> configuraciones, DBSessionTO session) {
		ConfiguracionPatronDAO dao = new ConfiguracionPatronDAOImp();
		// Code 1 and the INFO_ACTUALIZAR message are set before the loop, so an empty list gets
		// the same response as a long one; the values returned by dao.update are not read.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_ACTUALIZAR));
		for(ConfiguracionPatronTO c : configuraciones) {
			dao.update(c, session);
		}
		return resultado;
	}

}
