/*
 * Contract for obtaining connections for a session, starting transactions and reporting
 * transaction state. The shown implementations of getConnection return null on failure instead of
 * throwing.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;

/**
 * getConnection() and getConn rely on state set through setSessionTO, depending on the
 * implementation.
 */
public interface IConnectionHandler {

    Connection getConnection(DBSessionTO session);

    Connection getConnection();

    Connection getConn();

    void setSessionTO(DBSessionTO sessionTO);

    FacturableConnection beginTransaction(DBSessionTO dbSessionTO) throws ConnectionException;

    boolean inTransaction();

    String getURL(DBSessionTO dbSessionTO);

    String getRDBMS();
}
