/*
 * Does for the configuration rows of a provider link what the company-level configuration logic
 * does for company records: it upserts a list, reads all rows of one link and deletes them. Each
 * call goes through a fresh ConfigBancaElectronicaProveedorDAOImp and opens no transaction of its
 * own.
 */
package com.obvivia.facturable.bancaelectronica.blImp;

import com.obvivia.facturable.bancaelectronica.daoImp.ConfigBancaElectronicaProveedorDAOImp;
import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaProveedorTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ConfigBancaElectronicaProveedorBlImp extends AbstractBL {
	

	/**
	 * Returns the first result of 0 at once, for BancaElectronicaProveedorBlImp to roll back; an
	 * empty list returns the preset update success.
	 */
	public ResultadoWS updateConfiguraciones (ArrayList<ConfigBancaElectronicaProveedorTO> configuracionesProveedor, Integer idBancaElectronicaProveedor, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		ConfigBancaElectronicaProveedorDAOImp dao = new ConfigBancaElectronicaProveedorDAOImp();
		if (!generalUtils.listIsEmpty(configuracionesProveedor)) {
			for (ConfigBancaElectronicaProveedorTO config: configuracionesProveedor) {
				// A positive idBancaElectronicaProveedor on the row means update; a null or
				// non-positive one is replaced by the given link id and inserted, so with id 12 a
				// row holding 0 is inserted under 12.
				if (config.getIdBancaElectronicaProveedor() != null && config.getIdBancaElectronicaProveedor() > 0) {
					resultado = dao.update(config, session);
				} else {
					config.setIdBancaElectronicaProveedor(idBancaElectronicaProveedor);
					resultado = dao.insert(config, session);
				}
				if (resultado.getResultado() == 0) {
					return resultado;
				}
			}
		}
		return resultado;
	}
	
	public ArrayList <ConfigBancaElectronicaProveedorTO> getConfiguracionesBancaElectronicaProveedor(Integer idBancaElectronicaProveedor, DBSessionTO session) {
		ConfigBancaElectronicaProveedorDAOImp dao = new ConfigBancaElectronicaProveedorDAOImp();
		return dao.getConfiguracionesBancaElectronicaProveedor (idBancaElectronicaProveedor, session);
	}
	
	
	public ResultadoWS deleteConfiguraciones (Integer idBancaElectronicaProveedor, DBSessionTO session) {
		ConfigBancaElectronicaProveedorDAOImp dao = new ConfigBancaElectronicaProveedorDAOImp();
		return dao.deleteConfiguraciones (idBancaElectronicaProveedor, session);
	}
}
