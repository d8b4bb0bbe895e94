/*
 * Declares data access for OrdenCompraPartidaTO line records. It adds a bulk delete by parent and
 * a quantity update.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface OrdenCompraPartidaDAO extends GenericDAO<OrdenCompraPartidaTO> {

	/**
	 * Takes an OrdenCompraPartidaTO rather than an id, and returns a ResultadoWS.
	 */
	public ResultadoWS deleteByIdOrdenCompra(OrdenCompraPartidaTO ordenCompra, DBSessionTO dbSession);

	/**
	 * Updates the quantity fields of one partida. Its outcome comes back as a ResultadoWS, not as
	 * the changed record.
	 */
	public ResultadoWS updateCantidadPendienteSurtida(OrdenCompraPartidaTO ordenCompraPartidaTO,
			DBSessionTO dbSession);

}
