/*
 * Binds GenericDAO to MercanciaTO and adds no operations, so every method comes from GenericDAO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface MercanciaDAO extends GenericDAO<MercanciaTO>{
    
}
