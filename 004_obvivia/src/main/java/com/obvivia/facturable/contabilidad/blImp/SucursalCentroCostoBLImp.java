/*
 * Links a branch to its cost centers through one DAO. insertAll replaces the whole set: it deletes
 * every link of the branch, then inserts each given entity with the branch id written into it. It
 * stops at the first insert that fails and returns that result.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.SucursalCentroCostoDAOImp;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class SucursalCentroCostoBLImp {
	
	private SucursalCentroCostoDAOImp dao = new SucursalCentroCostoDAOImp();
	
	public List<SucursalCentroCostoTO> getCentrosCostoSucursal(SucursalCentroCostoTO entidad, DBSessionTO session) {
		return dao.getCentrosCostoSucursal(entidad, session);
	}
	
	public ResultadoWS insert(SucursalCentroCostoTO entidad, DBSessionTO session) {
		return dao.insert(entidad,session);
	}
		
	public ResultadoWS deleteBySucursal(int idSucursal, DBSessionTO session) {
		return dao.deleteBySucursal(idSucursal,session);
	}
	
	
	/**
	 * A null or empty list leaves the branch with no cost centers and still returns the success
	 * result. A failed delete returns its own result before any insert.
	 */
	public ResultadoWS insertAll(int idSucursal, List<SucursalCentroCostoTO> entidades, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(1,0,"Centros de costo agregados exitosamente");
		ResultadoWS rws = dao.deleteBySucursal(idSucursal, session);
		if(rws.isSuccess()) {
			if(entidades == null || entidades.isEmpty()) {
			
			}else {
				
				for(SucursalCentroCostoTO entidad: entidades) {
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
