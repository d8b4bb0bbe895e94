/*
 * Binds GenericDAO to CfdComercioExteriorTO and adds no operations, so every method comes from
 * GenericDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdComercioExteriorTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface CfdComercioExteriorDAO 
    extends GenericDAO<CfdComercioExteriorTO> {
    
}
