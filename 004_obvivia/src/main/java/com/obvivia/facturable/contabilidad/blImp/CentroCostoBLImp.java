package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CentroCostoDAOImp;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CentroCostoBLImp extends AbstractBL {
	
	private CentroCostoDAOImp dao = new CentroCostoDAOImp();

	/**
	 * Obtiene los centros de costo.
	 * @param entidad filtro
	 * @param session datos del usuario y de la sesion
	 */
	public List<CentroCostoTO> getCentroCostoBySearch(CentroCostoTO entidad, DBSessionTO session) {
		return dao.getCentroCostoBySearch(entidad, session);
	}
	
	/**
	 * Obtiene un Centro de Costo por id.
	 * @param session datos del usuario y de la sesion
	 */
	public CentroCostoTO getById(int id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	/**
	 * Inserta un Centro de Costo.
	 * @param session datos del usuario y de la sesion
	 */
	public ResultadoWS insert(CentroCostoTO entidad, DBSessionTO session) {
		return dao.insert(entidad, session);
	}
	
	/**
	 * Actualiza un Centro de Costo.
	 * @param session datos del usuario y de la sesion
	 */
	public ResultadoWS update(CentroCostoTO entidad, DBSessionTO session) {
		return dao.update(entidad, session);
	}
	
	/**
	 * Elimina un Centro de Costo.
	 * @param session datos del usuario y de la sesion
	 */
	public ResultadoWS delete(int id, DBSessionTO session) {
		return dao.delete(id, session);
	}

	
	/**
	 * Obtiene todos los id de centros de costos dependientes de un centro costo dado.
	 * @param idCentro Centro id
	 * @param session datos del usuario y de la sesion
	 * @return Cadena con los ids de los centros separador por coma.
	 */
	public String getFiltroCentroCostosConDependencias(int idCentro, DBSessionTO session) {
		// An id with no dependencies gives an empty string, not null, so callers must check for
		// empty before using it as a filter.
		String resultado = "";
		List<Integer> dependencias = new ArrayList<Integer>();
		// The DAO receives an empty list to fill and returns the list to use; keep the returned
		// reference, not the local one.
		dependencias = dao.getCentrosCostosConDependencias(idCentro, dependencias, session);
		String comma = "";
		for(Integer dependencia: dependencias) {
			// Example: dependencies [4, 7, 9] give "4,7,9"; the comma is only set after the first
			// id, so no leading or trailing separator appears.
			resultado += comma + dependencia.toString();
			if(comma.equals(""))
				comma = ",";
		}
		return resultado;
	}
	
	/**
	 * Obtiene todos los centros de costo padres de centro de costo dado.
	 * @param idCentro Centro id
	 * @param session datos del usuario y de la sesion
	 * @return Lista de los centros de costo padres.
	 */
	public List<CentroCostoTO> getCentrosCostosPadre(int idCentro, DBSessionTO session) {
		List<CentroCostoTO> dependencias = new ArrayList<CentroCostoTO>();
		dependencias = dao.getCentrosCostosPadres(idCentro, dependencias, session);
		return dependencias;
	}

	/**
	 * Obtiene todos los centros de costo.
	 * @param session datos del usuario y de la sesion
	 * @return Mapa de los centros de costo por id.
	 */
	public HashMap<Integer, CentroCostoTO>  getCentrosCostosMap(DBSessionTO session) {
		HashMap<Integer, CentroCostoTO> resultado = new HashMap<Integer, CentroCostoTO>();
		List<CentroCostoTO> centros;
		// An empty CentroCostoTO is passed as the filter so the search returns every centro de
		// costo.
		centros = dao.getCentroCostoBySearch(new CentroCostoTO(), session);
		// If two centros share an id, the later one in the list replaces the earlier one in the
		// map.
		for(CentroCostoTO centro: centros)
			resultado.put(centro.getIdCentro(), centro);
		return resultado;
	}
	
}
