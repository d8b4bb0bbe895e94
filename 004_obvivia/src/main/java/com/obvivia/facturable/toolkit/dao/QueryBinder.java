/*
 * Maps the current ResultSet row to one object; the AbstractDAO helpers move the cursor, so a
 * binder should only read columns.
 */
package com.obvivia.facturable.toolkit.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

@FunctionalInterface
public interface QueryBinder<T> {

    T apply(ResultSet rs) throws SQLException;
}
