/*
 * Reads and writes supplier tax configuration records through a DAO created fresh in each method,
 * so the instance holds no state. The batch method applies a list of view objects: existing
 * configurations are updated, and new ones are inserted only when they carry at least one positive
 * account id. The batch stops at the first write that reports 0.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ConfigImpuestoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ConfigImpuestoProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ConfigImpuestoProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ConfigImpuestoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigImpuestoProveedorBlImp implements ConfigImpuestoProveedorBL{

	/**
	 * An empty ConfigImpuestoProveedorTO is passed as the filter to getByEntity.
	 */
	public ArrayList<ConfigImpuestoProveedorTO> getConfigImpuestoProveedorCuentaContableRespaldo(DBSessionTO session) throws IOException {
		ConfigImpuestoProveedorDAOImp dao = new ConfigImpuestoProveedorDAOImp();
		return dao.getByEntity(new ConfigImpuestoProveedorTO(), session);
	}
	
	@Override
	public ConfigImpuestoProveedorTO getById(Integer id, DBSessionTO session) {
		// A NotSupportedOperation from the DAO is turned into a null return, so null can mean
		// either no record or an unsupported lookup.
		try {
			ConfigImpuestoProveedorDAO dao = new ConfigImpuestoProveedorDAOImp();
			return dao.getById(id, session);
		} catch (NotSupportedOperation e) {
			return null;
		}
	}

	@Override
	public ArrayList<ConfigImpuestoProveedorTO> getByEntity(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
		ConfigImpuestoProveedorDAO dao = new ConfigImpuestoProveedorDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
		ConfigImpuestoProveedorDAO dao = new ConfigImpuestoProveedorDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
		ConfigImpuestoProveedorDAO dao = new ConfigImpuestoProveedorDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ConfigImpuestoProveedorTO entity, DBSessionTO session) {
		ConfigImpuestoProveedorDAO dao = new ConfigImpuestoProveedorDAOImp();
		return dao.delete(entity, session);
	}

	@Override
	public ArrayList<ConfigImpuestoProveedorVO> getImpuestosProveedorByIdProveedor(Integer idProveedor,DBSessionTO session) {
		ConfigImpuestoProveedorDAO dao = new ConfigImpuestoProveedorDAOImp();
		return dao.getImpuestosProveedorByIdProveedor(idProveedor,session);
	}

	@Override
	public ResultadoWS updateConfiguracionesImpuestosProveedor(List<ConfigImpuestoProveedorVO> configuraciones, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		
		for (ConfigImpuestoProveedorVO config : configuraciones) {
			
			// Configurations marked as existing are always updated; the account ids are checked
			// only for new ones.
			if(config.getExistente()) {
				resultado = update(new ConfigImpuestoProveedorTO(config), session);
				if(0==resultado.getResultado()) {
					break;
				}
			}else {	
				// A new configuration is inserted when account A or account AP is above 0. For
				// example, A null and AP 7 is inserted, while A 0 and AP null is skipped and
				// leaves the result as it was. Writes made before a failing one are not undone
				// here.
				if((config.getIdCuentaContableA() != null && config.getIdCuentaContableA()>0) || (config.getIdCuentaContableAP() != null && config.getIdCuentaContableAP()>0)) {
					resultado = insert(new ConfigImpuestoProveedorTO(config), session);
					if(0==resultado.getResultado()) {
						break;
					}
				}
			}
		}
		
		return resultado;
	}
	
}
