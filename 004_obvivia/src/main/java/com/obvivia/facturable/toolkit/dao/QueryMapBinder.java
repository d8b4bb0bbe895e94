/*
 * Maps the current ResultSet row to one key/value entry, which getMap and getMergedMap put into
 * their map.
 */
package com.obvivia.facturable.toolkit.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

@FunctionalInterface
public interface QueryMapBinder<K, V> {

    Map.Entry<K, V> apply(ResultSet rs) throws SQLException;

}
