/*
 * Business-layer contract for DescripcionMercanciaTO records. It extends GenericBL with a batch
 * insert that ties a list of them to one idMercancia and returns one ResultadoWS for the batch.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.DescripcionMercanciaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface DescripcionMercanciaBL extends GenericBL<DescripcionMercanciaTO> {
	
	public ResultadoWS insert(Integer idMercancia, List<DescripcionMercanciaTO> descripcionMercancia, DBSessionTO session);	
}
