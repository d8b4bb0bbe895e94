/*
 * Extends GenericBL for EntradaMercanciasPartidaTO with two operations keyed by a parent Integer
 * id. One removes by pIdEntrada and reports a ResultadoWS; the other lists the
 * EntradaMercanciasPartidaTO for pIdEntradaMercancias.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface EntradaMercanciasPartidaBL
extends GenericBL<EntradaMercanciasPartidaTO> {
	
	public ResultadoWS deleteByIdEntrada(Integer pIdEntrada, DBSessionTO pDBSessionTO);
	
	public List<EntradaMercanciasPartidaTO> getBySearch(Integer pIdEntradaMercancias, DBSessionTO pDBSessionTO);
}
