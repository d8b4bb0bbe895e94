/*
 * Business logic over system settings stored as parameter/value pairs, backed by one
 * ConfiguracionDAOImp and one GeneralUtils held for the instance's life. Reads come back as a
 * list, a single setting, a raw value, a boolean or a parameter-to-value map, and the typed
 * helpers build on getConfiguracionValor. Writes all go through update(ConfiguracionTO), and the
 * batch update stops at the first failed setting.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.ConfiguracionBL;
import com.obvivia.facturable.empresa.daoimp.ConfiguracionDAOImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfiguracionBLImp implements ConfiguracionBL {
	
	private final GeneralUtils generalUtils;
	private final ConfiguracionDAOImp dao;
	
	public ConfiguracionBLImp() {
		generalUtils = new GeneralUtils();
		dao = new ConfiguracionDAOImp();
	}
	
	private List<ConfiguracionTO> getConfiguraciones(final DBSessionTO session){
		return dao.getConfiguraciones(session);
	}
	
	@Override
	public List<ConfiguracionTO> getConfiguracionesModulo(final int idModulo, final boolean incluirInternas, final DBSessionTO session){
		return dao.getConfiguracionesModulo(idModulo, incluirInternas, session);
	}

	/**
	 * Builds the map from the full settings list. If two rows share a parametro, the later one in
	 * the list overwrites the earlier.
	 */
	@Override
	public Map<String, String> getMapConfiguraciones(final DBSessionTO session) { 
		Map<String, String> map = new HashMap<>();
		List<ConfiguracionTO> consulta = getConfiguraciones(session);
		for(ConfiguracionTO config : consulta)
			map.put(config.getParametro(), config.getValor());
		return map;
	}

	@Override
	public ConfiguracionTO getConfiguracion(final String parametro, final DBSessionTO session) { 
		return dao.getConfiguracion(parametro, session);
	}
	
	/**
	 * Returns null both when the setting row is absent and when its valor is null.
	 */
	public String getConfiguracionValor(final String parametro, final DBSessionTO session) {
		ConfiguracionTO to = dao.getConfiguracion(parametro, session);
		if(to == null)
			return null;
		return to.getValor();
	}
	
	/**
	 * A missing setting reads as false. Boolean.parseBoolean accepts only "true" ignoring case, so
	 * "TRUE" gives true while "1" or "yes" give false.
	 */
	public boolean getConfiguracionBool(final String parametro, final DBSessionTO session) {
		String val = getConfiguracionValor(parametro, session);
		if(val == null)
			return false;
		return Boolean.parseBoolean(val);
	}

	/**
	 * An empty configs list, as judged by GeneralUtils.listIsEmpty, counts as success with a fixed
	 * message. Otherwise each setting is written in order, and the first result with resultado 0
	 * is rethrown so the catch marks the result 0 with the DAO's message. Settings written before
	 * it stay written, and on full success the last DAO result is returned.
	 */
	@Override
	public ResultadoWS updateConfiguraciones(final List<ConfiguracionTO> configs, final DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		try {
			if(!generalUtils.listIsEmpty(configs)) {
				for(ConfiguracionTO config : configs) {
					resultado = update(config, session);
					if(resultado.getResultado() == 0)
						throw new Exception(resultado.getMensaje());
				}
			}else {
				resultado.setResultado(1);
				resultado.setMensaje("La información se actualizó correctamente.");
			}
		}catch(Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	@Override
  public ResultadoWS update(ConfiguracionTO config, DBSessionTO session) {
		return dao.updateConfiguracion(config, session);
  }
	
	 /**
	  * Wraps a parameter name and value in a ConfiguracionTO with no other fields set, so only
	  * parametro and valor reach the DAO update.
	  */
	 @Override
	 public ResultadoWS update(String config, String value, DBSessionTO session) {
	    ConfiguracionTO to = new ConfiguracionTO();
	    to.setParametro(config);
	    to.setValor(value);
	    return update(to, session);
	 }

	@Deprecated
	public HashMap<String, String>  getConfiguracionesVersionesCatalogos(DBSessionTO session) {
		return dao.getConfiguracionesVersionesCatalogos(session);
	}

  /**
   * Compares version with the stored VERSION_CFDI value by exact, case-sensitive equals, and a
   * missing setting yields false. version must not be null when the setting exists, since equals
   * is called on it.
   */
  @Override
  public boolean isVersionCfdi(String version, DBSessionTO session) {
    boolean versionValida = false;
    String configTO = getConfiguracionValor(Configuracion.VERSION_CFDI.getConfiguracion(), session);
    if (configTO != null) {
      versionValida = version.equals(configTO);
    }
    return versionValida;
  }
  
  
}
