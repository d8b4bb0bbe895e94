/*
 * Business logic for company tax configurations. Each method builds a fresh
 * ConfigImpuestoEmpresaDAOImp and delegates to it, so no state is kept between calls. The batch
 * update walks a list of ConfigImpuestoEmpresaVO, updating entries marked as existing and
 * inserting new ones only when they carry an account, and it stops at the first failure.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.ConfigImpuestoEmpresaBL;
import com.obvivia.facturable.empresa.dao.ConfigImpuestoEmpresaDAO;
import com.obvivia.facturable.empresa.daoimp.ConfigImpuestoEmpresaDAOImp;
import com.obvivia.facturable.empresa.to.ConfigImpuestoEmpresaTO;
import com.obvivia.facturable.empresa.vo.ConfigImpuestoEmpresaVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigImpuestoEmpresaBLImp implements ConfigImpuestoEmpresaBL  {

	/**
	 * Uses an empty ConfigImpuestoEmpresaTO as the getByEntity filter, so the result is whatever
	 * the DAO returns for a filter with no fields set.
	 */
	public ArrayList<ConfigImpuestoEmpresaTO> getConfigImpuestoEmpresaCuentaContableRespaldo(DBSessionTO session) throws IOException {
		ConfigImpuestoEmpresaDAOImp dao = new ConfigImpuestoEmpresaDAOImp();
		return dao.getByEntity(new ConfigImpuestoEmpresaTO(), session);
	}
	
	/**
	 * A NotSupportedOperation from the DAO is caught and turned into a null return instead of an
	 * exception.
	 */
	@Override
	public ConfigImpuestoEmpresaTO getById(Integer id, DBSessionTO session) {
		try{
			ConfigImpuestoEmpresaDAO dao = new ConfigImpuestoEmpresaDAOImp();
			return dao.getById(id, session);
		}catch(NotSupportedOperation e){
			return null;
		}
	}

	@Override
	public ArrayList<ConfigImpuestoEmpresaTO> getByEntity(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {
		ConfigImpuestoEmpresaDAO dao = new ConfigImpuestoEmpresaDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {
		ConfigImpuestoEmpresaDAO dao = new ConfigImpuestoEmpresaDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {
		ConfigImpuestoEmpresaDAO dao = new ConfigImpuestoEmpresaDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConfigImpuestoEmpresaTO entity, DBSessionTO session) {
		ConfigImpuestoEmpresaDAO dao = new ConfigImpuestoEmpresaDAOImp();
		return dao.delete(entity, session);
	}

	@Override
	public ArrayList<ConfigImpuestoEmpresaVO> getImpuestosEmpresaByIdEmpresa(DBSessionTO session){
		ConfigImpuestoEmpresaDAO dao = new ConfigImpuestoEmpresaDAOImp();
		return dao.getImpuestosEmpresaByIdEmpresa(session);
	}

	/**
	 * Starts from a success result with the generic update message, which is what comes back if
	 * nothing is written: an empty list, or only new entries without accounts. The first DAO
	 * result with resultado 0 is returned at once, so later entries are left unprocessed and
	 * earlier writes stay in place. Otherwise the last DAO result is returned.
	 */
	@Override
	public ResultadoWS updateConfiguracionesImpuestosEmpresa(List<ConfigImpuestoEmpresaVO> configuraciones, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		
		for(ConfigImpuestoEmpresaVO config : configuraciones) {
			if(config.getExistente()) {
				resultado = update(new ConfigImpuestoEmpresaTO(config), session);
				if(0 == resultado.getResultado())
					return resultado;
			}else{
				// Example: IdCuentaContableA null with IdCuentaContableAP 5 inserts the entry,
				// while A 0 with AP null skips it without any message.
				if((config.getIdCuentaContableA()!=null && config.getIdCuentaContableA()>0) || (config.getIdCuentaContableAP()!=null && config.getIdCuentaContableAP()>0) ){
					resultado = insert(new ConfigImpuestoEmpresaTO(config), session);
					if(0 == resultado.getResultado())
						return resultado;
				}
			}
		}
		
		return resultado;
	}

}
