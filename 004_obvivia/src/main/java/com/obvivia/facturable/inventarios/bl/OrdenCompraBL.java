/*
 * Extends GenericBL for OrdenCompraTO with a status update returning ResultadoWS and a
 * FiltroOrdenCompraVO query returning a List of OrdenCompraTO.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface OrdenCompraBL 
extends GenericBL<OrdenCompraTO> {
	
	/**
	 * Receives the whole OrdenCompraTO; which of its fields drive the update is left to the
	 * implementation.
	 */
	public ResultadoWS updateEstatus(OrdenCompraTO ordenCompraTO, DBSessionTO pBbSessionTO);
	
	public List<OrdenCompraTO> getByFiltro(FiltroOrdenCompraVO filtro, DBSessionTO pDBSessionTO);
	
}
