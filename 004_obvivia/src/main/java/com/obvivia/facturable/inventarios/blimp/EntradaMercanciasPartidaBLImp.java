/*
 * Handles goods-entry lines by forwarding to a single EntradaMercanciasPartidaDAO. Reads catch
 * only NotSupportedOperation, logging it and returning null or an empty list. Update turns that
 * exception into a failure result, delete catches any exception and returns null, and the other
 * pass-through methods let exceptions propagate. Insert rejects lines without a product id before
 * they reach the DAO.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.inventarios.bl.EntradaMercanciasPartidaBL;
import com.obvivia.facturable.inventarios.dao.EntradaMercanciasPartidaDAO;
import com.obvivia.facturable.inventarios.daoimp.EntradaMercanciasPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntradaMercanciasPartidaBLImp implements EntradaMercanciasPartidaBL {

	private static final Logger log = LoggerFactory.getLogger(EntradaMercanciasPartidaBLImp.class);
	private final EntradaMercanciasPartidaDAO entradaPartidaDAO = new EntradaMercanciasPartidaDAOImp(); 

	@Override
	public EntradaMercanciasPartidaTO getById(Integer id, DBSessionTO session) {
		EntradaMercanciasPartidaTO resultado = null;
		try {
			resultado = entradaPartidaDAO.getById(id, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public List<EntradaMercanciasPartidaTO> getByEntity(EntradaMercanciasPartidaTO entity, DBSessionTO session) {
		// The empty list is returned only when the DAO throws NotSupportedOperation; otherwise the
		// DAO's own list is returned.
		List<EntradaMercanciasPartidaTO> resultado = new ArrayList<>();
		try {
			resultado = entradaPartidaDAO.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(EntradaMercanciasPartidaTO entity, DBSessionTO session) {
		// The interface insert delegates to the three-argument form with the flag set to false.
		return insert(entity,false,session);
	}

	public ResultadoWS insert(EntradaMercanciasPartidaTO entity, boolean actualizarCostoProduct, DBSessionTO session) {
		// A product id of 0 is rejected with result 0, and the DAO is never called.
		if (entity.getIdProducto() == 0)
			return new ResultadoWS(0, 0,"El producto no esta provisto");

		return entradaPartidaDAO.insert(entity, session);
	}

	@Override
	public ResultadoWS update(EntradaMercanciasPartidaTO entity, DBSessionTO session) {
		try {
			return this.entradaPartidaDAO.update(entity, session);
		} catch (NotSupportedOperation notSupportedOperation) {
			// Reports the unsupported case as a result of 0 instead of propagating the exception.
			return new ResultadoWS(0, 0, "La operacion no esta soportada");
		}
	}

	@Override
	public ResultadoWS delete(EntradaMercanciasPartidaTO entity, DBSessionTO session) {
		// Returns null if any exception occurs, unlike update, which builds a failure result.
		ResultadoWS resultado = null;
		try {
			resultado = entradaPartidaDAO.delete(entity, session);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS deleteByIdEntrada(Integer idEntrada, DBSessionTO session) {
		return entradaPartidaDAO.deleteByIdEntrada(idEntrada, session);
	}

	@Override
	public List<EntradaMercanciasPartidaTO> getBySearch(Integer idEntrada, DBSessionTO session){
		return entradaPartidaDAO.getBySearch(idEntrada, session);
	}
}
