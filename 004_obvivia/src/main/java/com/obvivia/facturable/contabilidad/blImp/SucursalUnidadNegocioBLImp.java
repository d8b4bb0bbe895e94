/*
 * Applies the same replace-all pattern to a branch's business units. getUnidadesNegocioSucursal
 * builds a filter holding only the branch id and queries through getByEntity, so both lookups end
 * in the DAO's getUnidadesNegocioSucursal. insertAll deletes the branch's links, then inserts the
 * given list.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.SucursalUnidadNegocioDAOImp;
import com.obvivia.facturable.contabilidad.to.SucursalUnidadNegocioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class SucursalUnidadNegocioBLImp {
	
	private SucursalUnidadNegocioDAOImp dao = new SucursalUnidadNegocioDAOImp();
	
	public List<SucursalUnidadNegocioTO> getUnidadesNegocioSucursal(int idSucursal,DBSessionTO session) {
		SucursalUnidadNegocioTO find = new SucursalUnidadNegocioTO();
		find.setIdSucursal(idSucursal);
		return getByEntity(find,session);
	}
	
	public List<SucursalUnidadNegocioTO> getByEntity(SucursalUnidadNegocioTO entidad, DBSessionTO session) {
		return dao.getUnidadesNegocioSucursal(entidad,session);
	}
	
	public ResultadoWS insert(SucursalUnidadNegocioTO entidad, DBSessionTO session) {
		return dao.insert(entidad,session);
	}

	public ResultadoWS deleteBySucursal(int idSucursal, DBSessionTO session) {
		return dao.deleteBySucursal(idSucursal,session);
	}
	
	/**
	 * Each entity's idSucursal is overwritten with the argument, so branch ids already in the list
	 * are ignored. The first failing insert's result is returned, and a null or empty list only
	 * clears the links.
	 */
	public ResultadoWS insertAll(int idSucursal, List<SucursalUnidadNegocioTO> entidades, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1,0,"Unidades de Negocio agregadas exitosamente");
		ResultadoWS rws = dao.deleteBySucursal(idSucursal, session);
		if(rws.isSuccess()) {
			if(entidades == null || entidades.isEmpty()) {
			
			}else {
			
				for(SucursalUnidadNegocioTO entidad: entidades) {
					entidad.setIdSucursal(idSucursal);
					rws = dao.insert(entidad, session);
					if(!rws.isSuccess()) {
						return rws;
					}
				}
			}	
		}else {
			return rws;
		}
		return resultado;
	}	

}
