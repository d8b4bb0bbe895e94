/*
 * Session-less CRUD contract for T: find by id or by example entity; insert, update and delete
 * return ResultadoWS.
 */
package com.obvivia.facturable.toolkit.bl;

import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface GenericAdminBL<T>
{
	T getById(Integer id);
	
	ArrayList<T> getByEntity(T entity);
	
	ResultadoWS insert(T entity);
	
	ResultadoWS update(T entity);
	
	ResultadoWS delete(T entity);
}
