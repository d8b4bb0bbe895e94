/*
 * Hands out H2 connections to an encrypted local file database through a lazily built Hikari pool.
 * A session carrying a transaction token gets back the connection registered under that token
 * while it is still open. Otherwise the stale token is dropped and a fresh pooled connection is
 * returned. beginTransaction registers a new token in both the session and the connection, so that
 * later lookups with the same session return it.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.security.TransactionTokens;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class H2ConnectionHandler implements IConnectionHandler {

    private static final Logger log = LoggerFactory.getLogger(H2ConnectionHandler.class);

    /**
     * Session used by the no-argument getConnection and by inTransaction. It is set only through
     * setSessionTO.
     */
    protected DBSessionTO session = null;

    public H2ConnectionHandler() {
        log.info("Initializing H2 Connection Handler");

    }

    @Override
    public Connection getConnection(DBSessionTO session) throws ConnectionException {
        try {
            if (session.getTokenTransaccion() == null) {
                return new FacturablePooledConnection(getDataSource(session).getConnection());
            } else {
                Connection conn = TransactionTokens.getConnectionFromToken(session.getTokenTransaccion());
                if (conn == null) {
                    session.setTokenTransaccion(null);
                    return new FacturablePooledConnection(getDataSource(session).getConnection());
                }
                if (!conn.isClosed()) {
                    return conn;
                } else {
                    TransactionTokens.releaseConnection(session.getTokenTransaccion());
                    session.setTokenTransaccion(null);
                    return new FacturablePooledConnection(getDataSource(session).getConnection());
                }

            }
        } catch (SQLException e) {
            throw new ConnectionException("No se pudo obtener una conexion", e);
        }
    }

    @Override
    public Connection getConnection() throws ConnectionException {
        try {
            // Relies on setSessionTO having been called before the pool is first built, because
            // initDataSource reads fields from the session passed here.
            return new FacturablePooledConnection(getDataSource(session).getConnection());
        } catch (SQLException e) {
            throw new ConnectionException("No se pudo obtener una conexion", e);
        }

    }

    /**
     * Built once, from whichever session triggers the first call. Later sessions reuse this pool
     * even if their folder, name or credentials differ.
     */
    private DataSource dataSource;

    private DataSource getDataSource(DBSessionTO session) {
        if (dataSource == null) {
            log.info("Inicializando datasource");
            dataSource = initDataSource(session);
        }
        return dataSource;
    }

    private DataSource initDataSource(DBSessionTO session) {
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(getURL(session));
        config.setDataSourceClassName("org.h2.jdbcx.JdbcDataSource");
        config.addDataSourceProperty("url", getURL(session));
        config.addDataSourceProperty("user", session.getDbUsuario());
        config.addDataSourceProperty("password", session.getDbPassword());

        // The pool holds at most 3 connections and keeps at least 1 idle. A connection held longer
        // than 3000 ms is reported as a possible leak.
        config.setMaximumPoolSize(3);
        config.setMinimumIdle(1);
        config.setAutoCommit(true);
        config.setLeakDetectionThreshold(3000);

        return new HikariDataSource(config);
    }

    @Override
    public String getURL(DBSessionTO session) {
        // The URL is built from the folder and database name. For example, folder "/data" and name
        // "fact" give a URL starting "jdbc:h2:file:/data/db/fact", followed by the fixed options.
        return String.format("jdbc:h2:file:%s/db/%s;MV_STORE=FALSE;MVCC=FALSE;CIPHER=AES;MODE=MYSQL", session.getFolderLocal(), session.getDbNombre());
    }

    @Override
    public Connection getConn() {
        return this.getConnection();
    }

    @Override
    public void setSessionTO(DBSessionTO sessionTO) {
        this.session = sessionTO;
    }

    @Override
    public FacturableConnection beginTransaction(DBSessionTO dbSessionTO) throws ConnectionException {
        // The token is generated and stored in the session and the connection before the
        // transaction starts, so getConnection calls with this session find the same connection.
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
        // Reports the flag of the connection registered for the session's transaction token, if any.
        if (session == null || session.getTokenTransaccion() == null) {
            return false;
        }
        Connection conn = TransactionTokens.getConnectionFromToken(session.getTokenTransaccion());
        return conn instanceof FacturablePooledConnection && ((FacturablePooledConnection) conn).isInTransaction();
    }

    @Override
    public String getRDBMS() {
        return "H2";
    }
}
