/*
 * Read contract for ParametroConfiguracionTO that, unlike most DAOs here, neither extends
 * GenericDAO nor takes a DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.ParametroConfiguracionTO;

import java.util.ArrayList;

public interface ParametroConfiguracionDAO {
	
	public ArrayList<ParametroConfiguracionTO> getParametroConfiguracionPorTipoConfiguracion(Integer tipoConfiguracion);
	
}
