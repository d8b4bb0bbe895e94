/*
 * Provides access to concept configurations, using a new ConfiguracionConceptoDAOImp on each call.
 * Beyond plain CRUD it offers two lookups. The first returns the configuration of one concept as a
 * map keyed by the ConfiguracionConcepto enum. The second returns a list of unsaved configuration
 * rows built from the parameter-configuration catalogue entries of type CONFIGURACION_CONCEPTO.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.ConfiguracionConceptoNOMBL;
import com.obvivia.facturable.nomina.dao.ConfiguracionConceptoDAO;
import com.obvivia.facturable.nomina.dao.ParametroConfiguracionDAO;
import com.obvivia.facturable.nomina.daoImp.ConfiguracionConceptoDAOImp;
import com.obvivia.facturable.nomina.daoImp.ParametroConfiguracionDAOImp;
import com.obvivia.facturable.nomina.enums.ConfiguracionConcepto;
import com.obvivia.facturable.nomina.enums.ParametroConfiguracion;
import com.obvivia.facturable.nomina.to.ConfiguracionConceptoTO;
import com.obvivia.facturable.nomina.to.ParametroConfiguracionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfiguracionConceptoNOMBLImp implements ConfiguracionConceptoNOMBL{

	@Override
	public ConfiguracionConceptoTO getById(Integer id, DBSessionTO session) {
		
		ConfiguracionConceptoDAO dao = new ConfiguracionConceptoDAOImp();
		
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ConfiguracionConceptoTO> getByEntity(ConfiguracionConceptoTO entity, DBSessionTO session) {
		
		ConfiguracionConceptoDAO dao = new ConfiguracionConceptoDAOImp();
		
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConfiguracionConceptoTO entity, DBSessionTO session) {
		
		ConfiguracionConceptoDAO dao = new ConfiguracionConceptoDAOImp();
		
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConfiguracionConceptoTO entity, DBSessionTO session) {
		
		ConfiguracionConceptoDAO dao = new ConfiguracionConceptoDAOImp();
		
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConfiguracionConceptoTO entity, DBSessionTO session) {
		
		ConfiguracionConceptoDAO dao = new ConfiguracionConceptoDAOImp();
		
		return dao.delete(entity, session);
	}

	@Override
	public HashMap<ConfiguracionConcepto, String> getConfiguracionesPorConcepto(int idConcepto, DBSessionTO session) {
		ConfiguracionConceptoDAO dao = new ConfiguracionConceptoDAOImp();
		
		ConfiguracionConceptoTO entity = new ConfiguracionConceptoTO();
		
		entity.setIdConceptoNOM(idConcepto);
		
		return dao.getConfiguracionesPorConcepto(entity, session);
	}

	@Override
	public ArrayList<ConfiguracionConceptoTO> getConfiguracionesConceptoDesdeParametroConfiguracion() {
		// The list is created on every call, so a caller may change it without affecting later
		// calls.
		ArrayList<ConfiguracionConceptoTO> configuracionesConcepto = new ArrayList<>();
		
		ParametroConfiguracionDAO parametroConfiguracionDao = new ParametroConfiguracionDAOImp();
		// No DB session is passed; the parameter DAO is called without one, unlike every other
		// method here.
		ArrayList<ParametroConfiguracionTO> configuracionesConceptoDesdeParametroConfiguracion = parametroConfiguracionDao.getParametroConfiguracionPorTipoConfiguracion(ParametroConfiguracion.CONFIGURACION_CONCEPTO.getParametro());
		
		for(ParametroConfiguracionTO paramConf : configuracionesConceptoDesdeParametroConfiguracion) {
			// Only parametro and valor are copied; idConceptoNOM and the configuration id are not
			// set here. The rows are therefore not tied to any concept until a caller sets one, as
			// ConceptoNOMBLImp's insert does before saving.
			ConfiguracionConceptoTO cc = new ConfiguracionConceptoTO();
			cc.setParametro(paramConf.getParametro());
			cc.setValor(paramConf.getValor());
			
			configuracionesConcepto.add(cc);
		}
		
		return configuracionesConcepto;
	}

}
