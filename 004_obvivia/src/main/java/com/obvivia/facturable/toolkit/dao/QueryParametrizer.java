/*
 * Binds values to a prepared statement before it runs; the calling AbstractDAO helper handles any
 * SQLException thrown here.
 */
package com.obvivia.facturable.toolkit.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

@FunctionalInterface
public interface QueryParametrizer {
    void accept(PreparedStatement pstmt) throws SQLException;

}
