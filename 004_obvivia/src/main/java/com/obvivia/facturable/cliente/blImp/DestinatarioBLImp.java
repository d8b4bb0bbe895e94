/*
 * Recipient business logic in which each single-entity method wraps one DAO call and logs any
 * exception instead of rethrowing. The bulk insert deletes every recipient of a client, then
 * inserts the given list one at a time through the single insert, stopping at the first failure.
 * Earlier inserts in that run are not undone.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.bl.DestinatarioBL;
import com.obvivia.facturable.cliente.daoImp.DestinatarioDAO;
import com.obvivia.facturable.cliente.daoImp.DestinatarioDAOImp;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestinatarioBLImp implements DestinatarioBL {
	private static final Logger logger = LoggerFactory.getLogger(DestinatarioBLImp.class);
	private DestinatarioDAO dao;

	public DestinatarioBLImp() {
		this.dao = new DestinatarioDAOImp();
	}

	@Override
	public DestinatarioTO getById(Integer id, DBSessionTO session) {
		DestinatarioTO resultado = null;
		try {
			resultado = this.dao.getById(id, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Null when the DAO throws.
		return resultado;
	}

	@Override
	public List<DestinatarioTO> getByEntity(DestinatarioTO entity, DBSessionTO session) {
		// Starts as an empty list, so a DAO exception yields an empty list; a null returned by the
		// DAO is passed through.
		List<DestinatarioTO> resultado = new ArrayList<DestinatarioTO>();

		try {
			resultado = this.dao.getByEntity(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(Integer idCliente, List<DestinatarioTO> destinatarios, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();

		try {
			// eliminar todos los registros para insertar todos
			DestinatarioTO borrar = new DestinatarioTO();
			borrar.setIdCliente(idCliente);
			// The delete filter carries only idCliente. Its ResultadoWS is discarded, and the
			// delete method already catches its own exceptions, so a failed delete does not stop
			// the inserts.
			this.delete(borrar, session);

			
			//por cada destinatario insertar
			for(DestinatarioTO destinatario: destinatarios) {
				// Overwrites each item's client id, so the list's own ids are ignored.
				destinatario.setIdCliente(idCliente);
				resultado = this.insert(destinatario, session);
				
				// A result of 0 aborts the loop. The catch copies the exception message back into
				// this same result, which keeps the code 0.
				if(resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}
			}
		} catch (Exception e) {
			resultado.setMensaje(e.getMessage());
		}
		// With an empty list this is the fresh ResultadoWS, whatever its defaults are.
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(DestinatarioTO entity, DBSessionTO session) {
		// A DAO exception returns this fresh, unfilled result instead of propagating.
		ResultadoWS resultado = new ResultadoWS();

		try {
			resultado = this.dao.insert(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(DestinatarioTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			resultado = this.dao.update(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(DestinatarioTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {
			resultado = this.dao.delete(entity, session);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return resultado;
	}


}
