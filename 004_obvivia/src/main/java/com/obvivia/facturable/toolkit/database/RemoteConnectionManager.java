/*
 * Process-wide singleton that owns one Hikari pool for MySQL. The pool is created lazily from the
 * first session's address, database name and credentials, and shared by all later calls. Each
 * session-based connection then switches its catalog to that session's database. A session with a
 * live registered token connection gets that connection back. A missing or closed one has its
 * token cleared, and a new connection is opened.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.security.TransactionTokens;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteConnectionManager implements IConnectionManager {

    private static final Logger logger = LoggerFactory.getLogger(RemoteConnectionManager.class);

    private DataSource dataSource;

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance. Only the first thread inside the synchronized block creates it.
     */
    private static volatile RemoteConnectionManager instance;

    public static RemoteConnectionManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConnectionManager.class) {
                if (instance == null) {
                    instance = new RemoteConnectionManager();
                }
            }
        }
        return instance;
    }

    private RemoteConnectionManager() {
    }

    @Override
    public Connection getConnection() throws ConnectionException {

        try {
            // Passes a null session, so this works only once a session-based call has built the
            // pool. initDataSource reads the session's fields to form the URL and credentials.
            return new FacturablePooledConnection(getDataSource(null).getConnection());
        } catch (SQLException e) {
            throw new ConnectionException("No se pudo obtener una conexion", e);
        }
    }

    private Connection openConnection(DBSessionTO session) throws SQLException {

        // Ensures the pool exists before the next line borrows from it. The second getDataSource
        // call returns the same pool.
        getDataSource(session);

        FacturablePooledConnection fpc = new FacturablePooledConnection(
                getDataSource(session).getConnection());
        // The catalog is set per connection because the pool's URL names only the database of the
        // session that created it.
        fpc.setCatalog(session.getDbNombre());
        return fpc;
    }

    @Override
    public Connection getConnection(DBSessionTO session) throws ConnectionException {

        try {
            if (session.getTokenTransaccion() == null) {
                return openConnection(session);
            } else {
                Connection conn = TransactionTokens.getConnectionFromToken(session.getTokenTransaccion());
                if (conn == null) {
                    session.setTokenTransaccion(null);
                    return openConnection(session);
                }
                if (!conn.isClosed()) {
                    return conn;
                } else {
                    TransactionTokens.releaseConnection(session.getTokenTransaccion());
                    session.setTokenTransaccion(null);
                    return openConnection(session);
                }
            }
        } catch (SQLException e) {
            throw new ConnectionException("No se pudo obtener una conexion", e);
        }

    }

    @Override
    public void initDatabase(int empresaId) {

    }

    @Override
    public DataSource getDataSource(DBSessionTO session) {
        // Creates the pool only while the field is null. If creation failed earlier, it is
        // attempted again on the next call.
        if (dataSource == null) {
            initDataSource(session);
        }
        return dataSource;
    }

    private void initDataSource(DBSessionTO session) {
        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(getURL(session));
        config.setUsername(getUser(session));
        config.setPassword(getPass(session));
        // These are MySQL driver properties that turn on the driver's prepared-statement cache. It
        // holds up to 250 statements, of at most 2048 characters each.
        config.addDataSourceProperty("cachePrepStmts", "true");
        config.addDataSourceProperty("prepStmtCacheSize", "250");
        config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
        config.addDataSourceProperty("maintainTimeStats", "false");
        config.addDataSourceProperty("logger", "com.mysql.cj.log.StandardLogger");
        config.addDataSourceProperty("dumpQueriesOnException", "true");

        // The pool holds at most 10 connections and keeps at least 2 idle. A borrow longer than
        // 5000 ms is reported as a possible leak.
        config.setMaximumPoolSize(10);
        config.setMinimumIdle(2);
        config.setAutoCommit(true);
        config.setLeakDetectionThreshold(5000);

        try {
            // If building the pool throws, the error is logged and dataSource stays null.
            dataSource = new HikariDataSource(config);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public String getURL(DBSessionTO session) {
        // Builds the same URL format as MySqlConnectionHandler.getURL, with DB_SSL filling both
        // SSL flags through %3$s.
        return String.format("jdbc:mysql://%s/%s?useEncoding=true&characterEncoding=UTF-8&serverTimezone=America/Monterrey&verifyServerCertificate=%3$s&useSSL=%3$s",
                session.getDbDireccion(), session.getDbNombre(), FacturableProperties.INSTANCE.DB_SSL);
    }

    private String getUser(DBSessionTO session) {
        return session.getDbUsuario();
    }

    private String getPass(DBSessionTO session) {
        return session.getDbPassword();
    }

    @Override
    public String getRDBMS() {
        return "MySql";
    }

    @Override
    public void shutdown() {
        if (dataSource != null) {
            ((HikariDataSource) dataSource).close();
        }
    }

}
