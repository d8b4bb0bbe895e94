/*
 * Extends GenericDAO for CfdConceptoProveedorTO and adds getByIdCfd, which returns the
 * CfdConceptoProveedorTO rows for one CFD id as a List.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public interface CfdConceptoProveedorDAO 
    extends GenericDAO<CfdConceptoProveedorTO> { 

    List<CfdConceptoProveedorTO> getByIdCfd(Integer idCfd, DBSessionTO oper);

}
