package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Company settings; implemented by ConfiguracionBLImp.
 */
public interface ConfiguracionBL {

    /**
     * incluirInternas decides whether the internal settings of the module are listed too.
     */
    List<ConfiguracionTO> getConfiguracionesModulo(int idModulo, boolean incluirInternas, DBSessionTO session);

    Map<String, String> getMapConfiguraciones(DBSessionTO session);

    ConfiguracionTO getConfiguracion(String parametro, DBSessionTO session);

    /**
     * Reads the same setting as getConfiguracion, as text. The key is the parameter name.
     */
    String getConfiguracionValor(String parametro, DBSessionTO session);

    /**
     * Reads the same setting, looked up by parameter name, as a boolean.
     */
    boolean getConfiguracionBool(String parametro, DBSessionTO session);

    ResultadoWS updateConfiguraciones(List<ConfiguracionTO> configs, DBSessionTO session);

    ResultadoWS update(ConfiguracionTO config, DBSessionTO session);

    /**
     * Looks the setting up by its parameter name, with the new value given as text.
     */
    ResultadoWS update(String config, String value, DBSessionTO session);

    HashMap<String, String> getConfiguracionesVersionesCatalogos(DBSessionTO session);

    boolean isVersionCfdi(String version, DBSessionTO session);
}
