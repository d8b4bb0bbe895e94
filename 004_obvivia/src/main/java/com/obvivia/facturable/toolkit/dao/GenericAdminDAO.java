/*
 * Contract for CRUD access without a session argument; getById, update and delete may refuse with
 * NotSupportedOperation, while insert and getByEntity cannot.
 */
package com.obvivia.facturable.toolkit.dao;

import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface GenericAdminDAO<T> {

    public T getById(Integer id) throws NotSupportedOperation;

    public ArrayList<T> getByEntity(T entity);

    public ResultadoWS insert(T entity);

    public ResultadoWS update(T entity) throws NotSupportedOperation;

    ResultadoWS delete(T entity) throws NotSupportedOperation;
}
