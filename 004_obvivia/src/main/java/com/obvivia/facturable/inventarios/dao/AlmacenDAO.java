/*
 * Gives AlmacenTO records the generic DAO contract and adds no operations of its own.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;

public interface AlmacenDAO extends GenericDAO<AlmacenTO>{

}
