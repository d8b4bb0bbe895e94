package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CfdProveedorCentroCostoDAOImp;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CfdProveedorCentroCostoBLImp {
	
	private CfdProveedorCentroCostoDAOImp dao = new CfdProveedorCentroCostoDAOImp();
	
	/**
	 * Obtener los CC de un xml de proveedor.
	 */
	public List<CfdProveedorCentroCostoTO> getCentrosCostosCfdProveedor(CfdProveedorCentroCostoTO entidad, DBSessionTO session){
		return this.dao.getCentrosCostosCfdProveedor(entidad, session);
	}

	/**
	 * Agrega un CC a un xml de proveedor.
	 */
	public ResultadoWS insert(CfdProveedorCentroCostoTO entidad, DBSessionTO session){
		return this.dao.insert(entidad, session);
	}

	/**
	 * Elimnar todos los CC de un xml de proveero.
	 */
	public ResultadoWS deleteByCfdProveedor(int idCfd, DBSessionTO session){
		return this.dao.deleteByCfdProveedor(idCfd, session);
	}

	/**
	 * Elminar todos los CC del xml y agrega otros enviados
	 */
	public ResultadoWS insertAll(int idCfd, List<CfdProveedorCentroCostoTO> entidades, DBSessionTO session){
		// Success result, returned only if the delete and every insert succeed.
		ResultadoWS resultado = new ResultadoWS(1, 0, "Centros de Costo agregados exitosamente");
		// Existing CC are deleted first, so the list sent replaces them instead of adding to them;
		// a null or empty list leaves the xml with no CC.
		ResultadoWS rws = this.dao.deleteByCfdProveedor(idCfd, session);
		if(!rws.isSuccess())
			return rws;
		if(entidades != null && !entidades.isEmpty())
			for(CfdProveedorCentroCostoTO entidad: entidades){
				// Each entity is forced onto idCfd, overwriting any id it carried.
				entidad.setIdCfd(idCfd);
				rws = this.dao.insert(entidad, session);
				// The first failed insert stops the loop and returns that result; the deletion and
				// earlier inserts are not undone here.
				if(!rws.isSuccess())
					return rws;
			}
		
		return resultado;
	}
}
