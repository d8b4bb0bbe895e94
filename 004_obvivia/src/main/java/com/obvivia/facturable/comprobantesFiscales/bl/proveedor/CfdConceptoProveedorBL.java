/*
 * Business-layer contract for CfdConceptoProveedorTO records. Besides GenericBL's operations, it
 * reads the records of one idCfd and inserts a list of them under one idCfdProveedor; each call
 * takes the caller's DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface CfdConceptoProveedorBL extends GenericBL<CfdConceptoProveedorTO> {

	public List<CfdConceptoProveedorTO> getByIdCfd(Integer idCfd, DBSessionTO session);

	public ResultadoWS insertConceptos(Integer idCfdProveedor, List<CfdConceptoProveedorTO> conceptos, DBSessionTO session);
}
