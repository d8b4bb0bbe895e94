/*
 * Contract for applying one received object locally: insert returns an object, and update returns
 * a result status.
 */
package com.obvivia.facturable.fx.database.syncronization;

import com.obvivia.facturable.toolkit.exceptions.bl.OperationException;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface TransactionalSyncer<T> {

  T insert(T pojo) throws OperationException;
  ResultadoWS update(T pojo);

}
