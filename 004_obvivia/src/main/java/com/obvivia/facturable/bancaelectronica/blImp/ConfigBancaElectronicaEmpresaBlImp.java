/*
 * Upserts, reads and bulk-deletes the configuration rows of a company electronic banking record
 * through a fresh ConfigBancaElectronicaEmpresaDAOImp per call. It opens no transaction of its
 * own, so callers such as BancaElectronicaEmpresaBLImp roll back when a result is 0.
 */
package com.obvivia.facturable.bancaelectronica.blImp;

import com.obvivia.facturable.bancaelectronica.daoImp.ConfigBancaElectronicaEmpresaDAOImp;
import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaEmpresaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ConfigBancaElectronicaEmpresaBlImp extends AbstractBL {
	
	
	

	/**
	 * Stops at the first result of 0 and returns it, leaving earlier rows written for the caller's
	 * rollback. An empty list returns the preset update success.
	 */
	public ResultadoWS updateConfiguraciones (ArrayList<ConfigBancaElectronicaEmpresaTO> configuracionesEmpresa, Integer idBancaElectronicaEmpresa, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		resultado.setResultado(1);
		ConfigBancaElectronicaEmpresaDAOImp dao = new ConfigBancaElectronicaEmpresaDAOImp();
		if (!generalUtils.listIsEmpty(configuracionesEmpresa)) {
			for (ConfigBancaElectronicaEmpresaTO config: configuracionesEmpresa) {
				// A configuration whose idBancaElectronicaEmpresa is already positive is updated
				// as it is; otherwise it is stamped with the given id and inserted. Example: with
				// id 7, a row carrying null gets 7 and is inserted.
				if (config.getIdBancaElectronicaEmpresa()!=null && config.getIdBancaElectronicaEmpresa()>0) {
					resultado = dao.update(config, session);
				} else {
					config.setIdBancaElectronicaEmpresa(idBancaElectronicaEmpresa);
					resultado = dao.insert(config, session);
				}
				if (resultado.getResultado() == 0) {
					return resultado;
				}
			}
		}
		return resultado;
	}
	
	
	public ArrayList <ConfigBancaElectronicaEmpresaTO> getConfiguracionesBancaElectronica(Integer idBancElectronicaEmpresa, DBSessionTO session){
		ConfigBancaElectronicaEmpresaDAOImp dao = new ConfigBancaElectronicaEmpresaDAOImp();
		 return dao.getConfiguracionesBancaElectronicaEmpresa(idBancElectronicaEmpresa, session);
	}
	public ResultadoWS deleteConfiguraciones (Integer idBancElectronicaEmpresa, DBSessionTO session) {
		ConfigBancaElectronicaEmpresaDAOImp dao = new ConfigBancaElectronicaEmpresaDAOImp();
		return dao.deleteConfiguraciones(idBancElectronicaEmpresa, session);
	}

	
}
