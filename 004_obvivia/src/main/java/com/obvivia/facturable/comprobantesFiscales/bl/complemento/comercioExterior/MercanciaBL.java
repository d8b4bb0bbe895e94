/*
 * Business-layer contract for MercanciaTO records. It extends GenericBL with a batch insert of a
 * list under one idDescripcionMercancia, answered by a single ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface MercanciaBL extends GenericBL<MercanciaTO> {
	public ResultadoWS insert(Integer idDescripcionMercancia, List<MercanciaTO> mercancias, DBSessionTO session);	
}
