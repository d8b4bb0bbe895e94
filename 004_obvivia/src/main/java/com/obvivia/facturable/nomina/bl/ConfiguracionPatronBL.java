/*
 * Contract for patron configuration records (ConfiguracionPatronTO). It redeclares the inherited
 * getById, getByEntity, update and delete using the concrete type. It adds a bulk update over a
 * list that reports a single ResultadoWS, and a lookup filtered by both patron id and
 * configuration type id.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.ConfiguracionPatronTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public interface ConfiguracionPatronBL extends GenericBL<ConfiguracionPatronTO> {

	@Override
	public ConfiguracionPatronTO getById(Integer id, DBSessionTO dbSession);

	@Override
	public ArrayList<ConfiguracionPatronTO> getByEntity(ConfiguracionPatronTO to, DBSessionTO dbSession);

	@Override
	public ResultadoWS update(ConfiguracionPatronTO to, DBSessionTO dbSession);

	@Override
	public ResultadoWS delete(ConfiguracionPatronTO to, DBSessionTO dbSession);

	/**
	 * This accepts any List, whereas the employee counterpart requires an ArrayList.
	 */
	public ResultadoWS actualizarConfiguraciones(List<ConfiguracionPatronTO> configuracionPatronList,
			DBSessionTO dbSession);

	/**
	 * Devuelve el listado de configuraciones generales de patron asociadas con el tipo
	 * de configuracion proporcionado
	 * 
	 * @param idPatron
	 * @param idTipoConfig
	 * @param dbSession
	 * @return
	 */
	List<ConfiguracionPatronTO> getConfiguracionesPorPatronYTipoConfiguracion(Integer idPatron, Integer idTipoConfig,
			DBSessionTO dbSession);

}
