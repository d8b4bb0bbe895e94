/*
 * Business-layer contract for CfdMercanciaTO records. It extends GenericBL with a batch insert of
 * a list under one Integer parent key named complemento, reported as one ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface CfdMercanciaBL extends GenericBL<CfdMercanciaTO> {
	
	public ResultadoWS insert(Integer complemento, List<CfdMercanciaTO> mercancias, DBSessionTO session);	

}
