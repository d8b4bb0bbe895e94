/*
 * Business-layer class for business units. Each search, lookup, insert, update and delete is
 * passed straight to one UnidadNegocioDAOImp, along with the caller's DBSessionTO. Two helpers
 * reshape DAO results instead: one joins the ids gathered for a unit and its descendants into a
 * comma-separated string, and one indexes a search result by unit id.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.UnidadNegocioDAOImp;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnidadNegocioBLImp extends AbstractBL {

	/**
	 * Built once in the constructor and never replaced, so every method of an instance shares this
	 * DAO.
	 */
	private UnidadNegocioDAOImp dao;
	
	public UnidadNegocioBLImp(){
		dao = new UnidadNegocioDAOImp();
	}
	
	public List<UnidadNegocioTO> getUnidadesNegocioBySearch(UnidadNegocioTO entidad, DBSessionTO session){
		return dao.getUnidadesNegocioBySearch(entidad, session);
	}
	
	public UnidadNegocioTO getById(int id, DBSessionTO session){
		return dao.getById(id, session);
	}
	
	public ResultadoWS insert(UnidadNegocioTO entidad, DBSessionTO session){
		return dao.insert(entidad, session);
	}
	
	public ResultadoWS update(UnidadNegocioTO entidad, DBSessionTO session){
		return dao.update(entidad, session);
	}
	
	public ResultadoWS delete(int id, DBSessionTO session){
		return dao.delete(id, session);
	}

	/**
	 * Regresa el filtro para obtener todos los hijos en arbol de una determinada unidad de negocio
	 * @param idUnidad
	 * @param session
	 * @return
	 */
	public String getFiltroUnidadNegocioConDependencias(int idUnidad, DBSessionTO session){
		String resultado = "";
		List<Integer> dependencias = new ArrayList<Integer>();
		// The empty list is handed in as the starting accumulator, and the list the DAO returns is
		// the one iterated.
		dependencias = dao.getUnidadesNegociosConDependencias(idUnidad, dependencias, session);
		String comma = "";
		// Keeps the DAO's order. For [5, 8, 12] the first pass adds "5" with no separator, then
		// comma becomes "," and the result is "5,8,12". An empty list returns "".
		for(Integer dependencia : dependencias){
			resultado += comma + dependencia.toString();
			if(comma.equals("")){
				comma = ",";
			}
		}
		
		return resultado;
	}


	
	public List<UnidadNegocioTO> getUnidadesNegocioPadre(int idUnidad, DBSessionTO session){
		List<UnidadNegocioTO> dependencias = new ArrayList<UnidadNegocioTO>();
		// As in the filter helper, the DAO gets an empty list and its returned list goes back to
		// the caller as is.
		dependencias = dao.getUnidadesNegociosPadres(idUnidad, dependencias, session);
		return dependencias;
	}
	
	/**
	 * M\u00e9todo que genera un mapa de todos los registros de
	 * UnidadNegocio registrados
	 * 
	 * @param session
	 * @return
	 */
	public HashMap<Integer, UnidadNegocioTO> getUnidadesMap(DBSessionTO session) {
		HashMap<Integer, UnidadNegocioTO> resultado = new HashMap<Integer, UnidadNegocioTO>();
		// A newly constructed UnidadNegocioTO is the search criteria, so the map holds whatever
		// that blank search returns.
		List<UnidadNegocioTO> unidades = dao.getUnidadesNegocioBySearch(new UnidadNegocioTO(), session);
		for(UnidadNegocioTO unidad : unidades) {
			// If two units share an id, the later one in the list replaces the earlier entry.
			resultado.put(unidad.getIdunidad(), unidad);
		}
		return resultado;
	}
	
}
