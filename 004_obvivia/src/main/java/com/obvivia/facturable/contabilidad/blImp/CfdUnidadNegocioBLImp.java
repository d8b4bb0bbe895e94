package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CfdUnidadNegocioDAOImp;
import com.obvivia.facturable.contabilidad.to.CfdUnidadNegocioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CfdUnidadNegocioBLImp {
	
	private CfdUnidadNegocioDAOImp dao = new CfdUnidadNegocioDAOImp();
	
	/**
	 * Obtener UN de un cfdi de proveedor .
	 */
	public List<CfdUnidadNegocioTO> getUnidadesNegociosCfd(int idCfd, DBSessionTO session){
		CfdUnidadNegocioTO find = new CfdUnidadNegocioTO();
		find.setIdCfd(idCfd);
		return this.getByEntity(find, session);
	}

	/**
	 * Obtener UN de un cfdi de proveedor .
	 */
	public List<CfdUnidadNegocioTO> getByEntity(CfdUnidadNegocioTO entidad, DBSessionTO session){
		return this.dao.getUnidadesNegociosCfd(entidad, session);
	}
	
	/**
	 * Agrega una UN a un xml de proveedor.
	 */
	public ResultadoWS insert(CfdUnidadNegocioTO entidad, DBSessionTO session){
		return this.dao.insert(entidad, session);
	}

	/**
	 * Elimnar todas las UN de un xml de proveero.
	 */
	public ResultadoWS deleteByCfd(int idCfd, DBSessionTO session){
		return this.dao.deleteByCfd(idCfd, session);
	}

	/**
	 * Elminar todas las UN del xml y agrega otras enviadas
	 */
	public ResultadoWS insertAll(int idCfd, List<CfdUnidadNegocioTO> entidades, DBSessionTO session){
		// Success result, returned only when the delete and all inserts succeed.
		ResultadoWS resultado = new ResultadoWS(1, 0, "Unidades de Negocio agregadas exitosamente");
		// Deleting first makes the call a replace; passing null or an empty list just clears the
		// UN of the cfdi.
		ResultadoWS rws = this.dao.deleteByCfd(idCfd, session);
		if(!rws.isSuccess())
			return rws;
		if(entidades != null && !entidades.isEmpty())
			for(CfdUnidadNegocioTO entidad: entidades){
				// Every entity is tied to idCfd whatever value it had before.
				entidad.setIdCfd(idCfd);
				rws = this.dao.insert(entidad, session);
				// Stops at the first failed insert and returns it; rows already deleted or
				// inserted stay as they are.
				if(!rws.isSuccess())
					return rws;
			}
		
		return resultado;
	}
}
