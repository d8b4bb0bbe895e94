/*
 * Extends GenericBL for OrdenCompraPartidaTO with bulk operations that take whole objects, unlike
 * the id-plus-list inserts of the sibling interfaces.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface OrdenCompraPartidaBL 
extends GenericBL<OrdenCompraPartidaTO> {
	
	/**
	 * Receives the parent OrdenCompraTO instead of an id and a list, so everything the insert
	 * needs must be reachable through that one object.
	 */
	public ResultadoWS insert(OrdenCompraTO ordenCompraTO, DBSessionTO pDBSessionTO);
	
	/**
	 * Takes an OrdenCompraPartidaTO, not an Integer, as its selector.
	 */
	public ResultadoWS deleteByIdOrdenCompra(OrdenCompraPartidaTO vo, DBSessionTO pDBSessionTO);
	
}
