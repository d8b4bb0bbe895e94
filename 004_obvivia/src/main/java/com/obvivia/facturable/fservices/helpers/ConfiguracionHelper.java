/*
 * Reads a boolean setting through ConfiguracionBLImp for the given session, taking either a
 * Configuracion enum, whose getConfiguracion() supplies the key string, or the raw key itself.
 */
package com.obvivia.facturable.fservices.helpers;

import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class ConfiguracionHelper {
	
	public static boolean getConfiguracionAsBool(Configuracion conf, DBSessionTO session) {
		return getConfiguracionAsBool(conf.getConfiguracion(), session);
	}
	
	public static boolean getConfiguracionAsBool(String conf, DBSessionTO session) {
		ConfiguracionBLImp configuracionBLImp = new ConfiguracionBLImp();
		return configuracionBLImp.getConfiguracionBool(conf, session);
	}
	
}
