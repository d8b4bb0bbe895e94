/*
 * Binds GenericDAO to CfdDescripcionEspecificaTO and adds no operations, so every method comes
 * from GenericDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdDescripcionEspecificaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface CfdDescripcionEspecificaDAO
    extends GenericDAO<CfdDescripcionEspecificaTO> {
    
}
