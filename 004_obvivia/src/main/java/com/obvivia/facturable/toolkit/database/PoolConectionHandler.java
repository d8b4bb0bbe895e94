/*
 * Thin handler that delegates every call to the RemoteConnectionManager singleton. A
 * ConnectionException is logged and turned into null. setSessionTO does nothing, so the
 * no-argument getConnection and getConn ignore any session and return a newly opened connection on
 * each call, not a cached one.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.security.TransactionTokens;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoolConectionHandler implements IConnectionHandler {

    private static final Logger logger = LoggerFactory.getLogger(PoolConectionHandler.class);

    public PoolConectionHandler() {

    }

    @Override
    public Connection getConnection(DBSessionTO dbSessionTO) {

        try {
            return RemoteConnectionManager.getInstance().getConnection(dbSessionTO);
        } catch (ConnectionException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Connection getConnection() {
        try {
            return RemoteConnectionManager.getInstance().getConnection();
        } catch (ConnectionException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Connection getConn() {
        try {
            return RemoteConnectionManager.getInstance().getConnection();
        } catch (ConnectionException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public void setSessionTO(DBSessionTO dbSessionTO) {

    }

    @Override
    public FacturableConnection beginTransaction(DBSessionTO dbSessionTO) throws ConnectionException {

        // The token is registered and stored in the session before the transaction starts.
        // RemoteConnectionManager will then return this same connection for the session until it
        // is closed.
        FacturablePooledConnection fc = (FacturablePooledConnection) getConnection(dbSessionTO);

        UUID token = TransactionTokens.generateToken(fc);
        dbSessionTO.setTokenTransaccion(token);
        fc.setToken(token);
        try {
            fc.beginTransaction();
        } catch (SQLException e) {
            throw new ConnectionException(e.getMessage(), e);
        }
        return fc;
    }

    @Override
    public boolean inTransaction() {
        // Checks the flag of a freshly opened connection, not of any connection registered under a
        // session token. The finally block closes it, and FacturablePooledConnection.close only
        // lets go of it when that flag is false.
        Connection conn = getConnection();
        try {
            return ((FacturablePooledConnection) conn).isInTransaction();
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public String getURL(DBSessionTO dbSessionTO) {
        return RemoteConnectionManager.getInstance().getURL(dbSessionTO);
    }

    @Override
    public String getRDBMS() {
        return RemoteConnectionManager.getInstance().getRDBMS();
    }
}
