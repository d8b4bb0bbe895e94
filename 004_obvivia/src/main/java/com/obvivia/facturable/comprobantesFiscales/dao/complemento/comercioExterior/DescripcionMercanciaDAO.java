/*
 * Binds GenericDAO to DescripcionMercanciaTO and adds no operations, so every method comes from
 * GenericDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.DescripcionMercanciaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface DescripcionMercanciaDAO extends GenericDAO<DescripcionMercanciaTO> {
    
}
