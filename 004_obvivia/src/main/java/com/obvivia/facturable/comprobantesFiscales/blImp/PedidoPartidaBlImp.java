package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.PedidoPartidaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business layer for order line items (partidas).
 */
public class PedidoPartidaBlImp {

	private PedidoPartidaDAOImp dao;

	private static final Logger logger = LoggerFactory.getLogger(PedidoPartidaBlImp.class);

	public PedidoPartidaBlImp() {
		this.dao = new PedidoPartidaDAOImp();
	}

	/**
	 * Obtiene las partidas de un pedido
	 * 
	 * @param pedidoId
	 * @param session
	 * @return las partidas del pedido
	 */
	public List<PedidoPartidaTO> getByPedido(int pedidoId, DBSessionTO session) {
		return this.dao.getByIdPadre(pedidoId, session);
	}

	/**
	 * Inserta las partidas del pedido
	 * 
	 * @param pedido
	 * @param session
	 * @return el resultado de la última operación
	 */
	public ResultadoWS insert(Pedido2TO pedido, DBSessionTO session) {
		try {
			// eliminar las partidas relacionadas al pedido
			ResultadoWS resultado = this.dao.deleteByIdPadre(pedido.getIdPedido(), session);
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}

			// insertar cada partida
			for (PedidoPartidaTO partida : pedido.getPartidas()) {
				partida.setIdPedido(pedido.getIdPedido());
				resultado = this.dao.insert(partida, session);

				// The first failed insert stops the loop. Items already inserted stay in place
				// unless the session rolls them back.
				if (resultado.getResultado() == 0) {
					throw new Exception(resultado.getMensaje());
				}

			}

			return resultado;

		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			return new ResultadoWS(0, 0, ex.getMessage());
		}

	}

	/**
	 * Actualiza la cantidad pendiente de la partida
	 * @param idPartida
	 * @param cantidadPendiente 
	 * @param dbSessionTO
	 * @return el resultado de la actualización
	 */
	public ResultadoWS updateCantidadPendiente(int idPartida, BigDecimal cantidadPendiente, DBSessionTO dbSessionTO) {
		return this.dao.updateCantidadPendiente(idPartida, cantidadPendiente, dbSessionTO);
	}

	/**
	 * Elimina las partidas del pedido
	 * 
	 * @param pedidoId
	 * @param session
	 * @return el resultado de la eliminación
	 */
	public ResultadoWS delete(int pedidoId, DBSessionTO session) {
		return this.dao.deleteByIdPadre(pedidoId, session);
	}

}
