/*
 * Read-only contract with a DBSessionTO on each call: fetch one by id, or get an ArrayList for a
 * given entity, with no checked exceptions declared.
 */
package com.obvivia.facturable.toolkit.dao;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ReadOnlyGenericDAO<T> {

    public T getById(Integer id, DBSessionTO session);

    public ArrayList<T> getByEntity(T entity, DBSessionTO session);

}
