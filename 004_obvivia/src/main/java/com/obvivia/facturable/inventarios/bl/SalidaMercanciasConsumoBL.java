/*
 * Extends GenericBL for ExistenciaTO and adds insertion, lookup and deletion, each keyed by a
 * parent id.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface SalidaMercanciasConsumoBL
extends GenericBL<ExistenciaTO> {

	/**
	 * pIdSalidaMercancias is a primitive int, so it cannot be null. A caller unboxing a null
	 * Integer into it gets a NullPointerException before the call is made.
	 */
	public ResultadoWS insertConsumos(int pIdSalidaMercancias, ArrayList<ExistenciaTO> pExistencias, DBSessionTO pDBSessionTO);
	
	public ArrayList<ExistenciaTO> getByIdSalida(Integer pIdSalida, DBSessionTO pDBSessionTO);
	
	public ResultadoWS deleteByIdEntrada(Integer pIdSalida, DBSessionTO DBSessionTO);
	
}
