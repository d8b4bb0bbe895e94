/*
 * Thin service for commercial sources: each method passes its arguments straight to one
 * FuenteComercialDaoImp held for the object's lifetime and returns the DAO result unchanged,
 * covering create, update, delete, lookup by id, search by name and the active list.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.FuenteComercialDaoImp;
import com.obvivia.facturable.cliente.to.FuenteComercial;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class FuenteComercialBLImp {

	private final FuenteComercialDaoImp dao = new FuenteComercialDaoImp();
	
	public ResultadoWS insert(FuenteComercial entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}
	
	public ResultadoWS update(FuenteComercial entity, DBSessionTO session) {
		return dao.update(entity, session);
	}
	
	public ResultadoWS delete(int id, DBSessionTO session) {
		return dao.delete(id, session);
	}
	
	public FuenteComercial getById(int id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	public List<FuenteComercial> searchByNombre(String nombre, DBSessionTO session) {
		return dao.searchByNombre(nombre, session);
	}
	
	public List<FuenteComercial> getActivos(DBSessionTO session){
		return dao.getActivos(session);
	}
	
	
}
