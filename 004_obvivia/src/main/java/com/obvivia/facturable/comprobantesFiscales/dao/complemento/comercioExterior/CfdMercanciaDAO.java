/*
 * Binds GenericDAO to CfdMercanciaTO and adds no operations, so every method comes from
 * GenericDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdMercanciaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface CfdMercanciaDAO 
    extends GenericDAO<CfdMercanciaTO> {
    
}
