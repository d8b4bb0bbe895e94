/*
 * Business-layer contract for CfdComercioExteriorTO records. It inherits GenericBL's operations
 * and adds an insert that takes a ComercioExteriorComplementoVO instead of the transfer object,
 * together with the caller's DBSessionTO, and returns a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.complemento.comercioExterior;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior.ComercioExteriorComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdComercioExteriorTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface CfdComercioExteriorBL extends GenericBL<CfdComercioExteriorTO> {
	
	public ResultadoWS insert(ComercioExteriorComplementoVO complemento, DBSessionTO session);	

}
