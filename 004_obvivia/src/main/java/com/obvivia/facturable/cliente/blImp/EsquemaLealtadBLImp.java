/*
 * Manages loyalty schemes and their policies through two DAOs, one for schemes and one for
 * policies, with each policy tied to a scheme by its id. Writes save the scheme first, then its
 * policies, and stop at the first failed policy, returning that result. The default flag is
 * cleared on every scheme before one is marked.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.EsquemaLealtadDaoImp;
import com.obvivia.facturable.cliente.daoImp.PoliticaLealtadDaoImp;
import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.PoliticaLealtad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class EsquemaLealtadBLImp {

	private final EsquemaLealtadDaoImp dao = new EsquemaLealtadDaoImp();
	private final PoliticaLealtadDaoImp polDao = new PoliticaLealtadDaoImp();
	
	public List<EsquemaLealtad> getActivos(DBSessionTO session) {
		return dao.getActivos(session);
	}
	
	public ResultadoWS insert(EsquemaLealtad to, DBSessionTO session) {
		// Clearing the flag everywhere before the insert lets the new scheme hold the default
		// alone.
		if (to.isPredeterminado())
			dao.quitarPredeterminadoTodos(session);
		ResultadoWS rw = dao.insert(to, session);
		if (rw.isSuccess()) {
			for (PoliticaLealtad p : to.getPoliticas()) {
				// The insert result's valor carries the new scheme id, and each policy is linked
				// to it before its own insert.
				p.setEsquemaId(rw.getValor());
				ResultadoWS r2 = polDao.insert(p, session);
				if (!r2.isSuccess())
					return r2;
			}
		}
		return rw;
	}
	
	public ResultadoWS update(EsquemaLealtad to, DBSessionTO session) {
		ResultadoWS rw = dao.update(to, session);
		if (rw.isSuccess()) {
			// Las políticas se reemplazan completas: se borran y se vuelven a insertar
			polDao.deleteByEsquema(to.getId(), session);
			for (PoliticaLealtad p : to.getPoliticas()) {
				p.setEsquemaId(to.getId());
				ResultadoWS r2 = polDao.insert(p, session);
				if (!r2.isSuccess())
					return r2;
			}
		}
		return rw;
	}
	
	public ResultadoWS delete(int id, DBSessionTO session) {
		return dao.deleteById(id, session);
	}

	public EsquemaLealtad getPredeterminado(DBSessionTO session) {
		return dao.getPredeterminado(session);
	}
	
	public ResultadoWS setPredeterminado(int id, DBSessionTO session) {
		// Must run before the set; in the other order the scheme just marked would lose its flag
		// too.
		dao.quitarPredeterminadoTodos(session);
		return dao.setPredeterminado(id, session);
	}

	public EsquemaLealtad getById(int id, DBSessionTO session) {
		EsquemaLealtad to = dao.getById(id, session);
		to.setPoliticas(polDao.getByEsquema(id, session));
		return to;
	}
	
	public EsquemaLealtad getByClienteId(int clienteId, DBSessionTO session) {
		EsquemaLealtad to = dao.getByClienteId(clienteId, session);
		// Null when the client has no scheme, so policies are loaded only when one is found.
		if (to != null)
			to.setPoliticas(polDao.getByEsquema(to.getId(), session));
		return to;
	}
}
