package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.HashMap;

public interface ConfiguracionDAO {

	/**
	 * Reads one setting by its parameter key.
	 */
	ConfiguracionTO getConfiguracion(String parametro, DBSessionTO session);

	ArrayList<ConfiguracionTO> getConfiguraciones(DBSessionTO session);

	ResultadoWS updateConfiguracion(ConfiguracionTO configuracion, DBSessionTO session);

	/**
	 * Returns a HashMap of text keys to text values.
	 */
	HashMap<String, String> getConfiguracionesVersionesCatalogos(DBSessionTO session);

	/**
	 * incluirInternas also decides whether internal settings are returned.
	 */
	ArrayList<ConfiguracionTO> getConfiguracionesModulo(int idModulo, boolean incluirInternas, DBSessionTO session);
}
