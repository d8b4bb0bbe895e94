/*
 * Read-only lookups by id and by entity, with no session and no checked exceptions.
 */
package com.obvivia.facturable.toolkit.dao;

import java.util.ArrayList;

public interface ReadOnlyGenericAdminDAO<T> {

    public T getById(Integer id);

    public ArrayList<T> getByEntity(T entity);
}
