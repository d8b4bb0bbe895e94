/*
 * Read-only subset of GenericBL: lookup by id or by example entity within a DBSessionTO.
 */
package com.obvivia.facturable.toolkit.bl;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ReadOnlyGenericBL<T>
{
	T getById(Integer id, DBSessionTO sessionTo);
	
	ArrayList<T> getByEntity(T entity, DBSessionTO sessionTo); 
}
