/*
 * Business-layer contract for CfdDescripcionEspecificaTO records. It extends GenericBL with a
 * batch insert that attaches a list of them to one idCfd and returns a single ResultadoWS for the
 * whole list.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdDescripcionEspecificaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdDescripcionEspecificaBL extends GenericBL<CfdDescripcionEspecificaTO> {
	
	public ResultadoWS insert(Integer idCfd, ArrayList<CfdDescripcionEspecificaTO> especificaciones, DBSessionTO session);	
	
}
