/*
 * Contract for CRUD access with a DBSessionTO passed to each call. Every operation except insert
 * may refuse with NotSupportedOperation, and getByEntity takes an entity of the same type and
 * returns a List.
 */
package com.obvivia.facturable.toolkit.dao;

import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface GenericDAO<T> {

    public T getById(Integer id, DBSessionTO session) throws NotSupportedOperation;

    public List<T> getByEntity(T entity, DBSessionTO session) throws NotSupportedOperation;

    public ResultadoWS insert(T entity, DBSessionTO session);

    public ResultadoWS update(T entity, DBSessionTO session) throws NotSupportedOperation;

    public ResultadoWS delete(T entity, DBSessionTO session) throws NotSupportedOperation;

}
