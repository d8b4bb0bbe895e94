package com.obvivia.facturable.comprobantesFiscales.bl.complemento;

import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.TreeMap;

public interface ConfiguracionComplementoBl {

	ConfiguracionComplementoTO getById(Integer id, DBSessionTO session);

	ArrayList<ConfiguracionComplementoTO> getByEntity(ConfiguracionComplementoTO entity, DBSessionTO session);

	ResultadoWS insert(ConfiguracionComplementoTO entity, DBSessionTO session);

	ResultadoWS update(ConfiguracionComplementoTO entity, DBSessionTO session);

	ResultadoWS delete(ConfiguracionComplementoTO entity, DBSessionTO session);

	/**
	 * Takes no filter. The TreeMap iterates its Integer keys in ascending order.
	 */
	TreeMap<Integer, ArrayList<ConfiguracionComplementoTO>> getConfiguracionesByEmpresa(DBSessionTO session);
}
