/*
 * Contract for writing entities of type T through a DBSessionTO: a plain insert, an insert with
 * the entity's id, and a batch copy between two sessions.
 */
package com.obvivia.facturable.toolkit.bl;

import com.obvivia.facturable.toolkit.exceptions.bl.OperationException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface Cache<T> {
  ResultadoWS insert(T entity, DBSessionTO session) throws OperationException;

  boolean batchCopy(DBSessionTO origen, DBSessionTO destino);

  boolean insertWithId(T entity, DBSessionTO session);
}
