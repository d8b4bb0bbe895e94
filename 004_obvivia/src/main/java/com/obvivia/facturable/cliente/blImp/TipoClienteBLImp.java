/*
 * Client-type service over a DAO, mostly direct delegation, plus two derived lookups: a
 * comma-separated id list of a type together with its dependencies, for use as a filter, and the
 * price list id assigned to a type.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.TipoClienteDAOImp;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class TipoClienteBLImp extends AbstractBL {
	
	private final TipoClienteDAOImp dao = new TipoClienteDAOImp();
	
	public List<TipoClienteTO> getTipoClientesBySearch(TipoClienteTO tipoProducto, DBSessionTO session) {
		return dao.getTipoClientesBySearch(tipoProducto, session);
	}
	
	public List<TipoClienteTO> getByListaPrecioId(int listaId, DBSessionTO session) {
		return dao.getByListaPrecioId(listaId, session);
	}

	public ResultadoWS insert(TipoClienteTO tipoProducto, DBSessionTO session) {
		return dao.insert(tipoProducto, session);
	}

	public ResultadoWS update(TipoClienteTO tipoProducto, DBSessionTO session) {
		return dao.update(tipoProducto, session);
	}

	public ResultadoWS deleteTipoCliente(int id, DBSessionTO session) {
		return dao.delete(id, session);
	}

	public TipoClienteTO getTipoClienteById(int id, DBSessionTO session) {
		return dao.getById(id, session);
	}
	
	public String getFiltroTipoClienteConDependencias(int idTipoCliente, DBSessionTO session) {
		StringBuilder resultado = new StringBuilder();
		List<Integer> dependencias = new ArrayList<>();
		// The DAO receives the empty list and returns the list that is joined below.
		dependencias = dao.getTipoClienteConDependencias(idTipoCliente, dependencias, session);
		String comma = "";
		// Joins ids with commas and no trailing one: [3, 7, 9] gives "3,7,9", and an empty list
		// gives an empty string.
		for(Integer dependencia : dependencias) {
			resultado.append(comma).append(dependencia.toString());
			if (comma.equals("")) {
				comma = ",";
			}
		}
		return resultado.toString();
	}
	
	public int getListaPrecioByTipoCliente(int tipoClienteId, DBSessionTO session) {
		TipoClienteTO tipo = getTipoClienteById(tipoClienteId, session);
		// Returns 0 when the type is not found.
		if (tipo == null) return 0;
		return tipo.getListaPrecioId();
	}
}
