/*
 * The same CRUD operations as GenericAdminBL, but each one takes the DBSessionTO to run against,
 * and getByEntity returns a List instead of an ArrayList.
 */
package com.obvivia.facturable.toolkit.bl;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface GenericBL<T>
{
	T getById(Integer id, DBSessionTO sessionTo);
	
	List<T> getByEntity(T entity, DBSessionTO sessionTo);
	
	ResultadoWS insert(T entity, DBSessionTO sessionTo);
	
	ResultadoWS update(T entity, DBSessionTO sessionTo);
	
	ResultadoWS delete(T entity, DBSessionTO sessionTo);
}
