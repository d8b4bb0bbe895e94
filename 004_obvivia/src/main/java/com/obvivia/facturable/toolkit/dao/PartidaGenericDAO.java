/*
 * Contract for rows keyed by an idPadre: list them, insert one, or delete all with a given
 * idPadre, each within a DBSessionTO.
 */
package com.obvivia.facturable.toolkit.dao;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface PartidaGenericDAO<T> {
    public List<T> getByIdPadre(Integer idPadre, DBSessionTO session);
    public ResultadoWS insert(T entity, DBSessionTO session);
    public ResultadoWS deleteByIdPadre(Integer idPadre, DBSessionTO session);
}
