/*
 * Client addenda logic that delegates to a ClienteAddendaDAOImp created in the constructor. insert
 * is the only method with its own logic: it clears a client's addendas, then reactivates a
 * matching earlier row or inserts a new one. getByIdCliente narrows the DAO list to its first
 * element.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.bl.ClienteAddendaBL;
import com.obvivia.facturable.cliente.dao.ClienteAddendaDAO;
import com.obvivia.facturable.cliente.daoImp.ClienteAddendaDAOImp;
import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class ClienteAddendaBLImp implements ClienteAddendaBL {
	
	private ClienteAddendaDAO dao;

	public ClienteAddendaBLImp() {
		this.dao = new ClienteAddendaDAOImp();
	}

	@Override
	public ClienteAddendaTO getById(Integer id, DBSessionTO session) {
		
		// Returns null for every id without calling the DAO.
		return null;
	}

	@Override
	public ArrayList<ClienteAddendaTO> getByEntity(ClienteAddendaTO entity, DBSessionTO session) {
		return this.dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(ClienteAddendaTO entity, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();
		
		//eliminar addendas anteriores
		this.deleteByIdCliente(entity.getIdCliente() , session);
		
		
		//si la addenda ya existia usar reactivar quitando el estatus false (se elimina registro)
		List<ClienteAddendaTO> existe = this.getAllByIdCliente(entity.getIdCliente(), session);
		Boolean reactivado = false;
		
		if(existe != null) {
			// Matches on idAdenda only. The first match marks the entity active and passes it to
			// dao.delete, whose result replaces the default ResultadoWS.
			for(ClienteAddendaTO item : existe) {
				if(item.getIdAdenda().equals(entity.getIdAdenda())) {
					entity.setActivo(true);
					resultado = dao.delete(entity, session);
					reactivado = true;
					break;
				}
			}
		}

		// Inserts a new row only when no earlier row for the same addenda was found.
		if(reactivado == false) {
			resultado = dao.insert(entity, session);
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(ClienteAddendaTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	public ResultadoWS deleteByIdCliente(Integer idCliente, DBSessionTO session) {
		return this.dao.deleteByIdCliente(idCliente, session);
	}

	@Override
	public ResultadoWS delete(ClienteAddendaTO entity, DBSessionTO session) {
		return this.dao.delete(entity, session);
	}


	public List<ClienteAddendaTO> getAllByIdCliente(Integer idCliente, DBSessionTO session) {

		return dao.getByIdCliente(idCliente, session);
	}

	@Override
	public List<ClienteAddendaTO> getCacheAddendas(DBSessionTO session) {

		return dao.getCacheAddendas(session);
	}

	@Override
	public ClienteAddendaTO getByIdCliente(Integer idCliente, DBSessionTO session) {

		List<ClienteAddendaTO> adds = dao.getByIdCliente(idCliente, session);

		// Null or empty DAO results both give null. With several rows, the first one in DAO order
		// wins.
		if(adds != null && adds.size() > 0) {
			return adds.get(0);
		}
		return null;
	}


}
