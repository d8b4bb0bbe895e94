/*
 * MySQL handler that keeps one connection in a field. Each newly opened connection gets a fresh
 * token, which is written into the session. Later calls with that session therefore look up the
 * same connection through TransactionTokens, and reuse it only while it is open and in a
 * transaction. A new connection comes from a JNDI container pool or from DriverManager, depending
 * on CONNECTION_MODE. Failures are logged and leave the field null.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.security.TransactionTokens;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.UUID;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySqlConnectionHandler implements IConnectionHandler {

    private static final Logger log = LoggerFactory.getLogger(MySqlConnectionHandler.class);
    private static final String MYSQL_DRIVER = "com.mysql.cj.jdbc.Driver";

    /**
     * This is the connection last opened or looked up. getConn returns it unchanged, and
     * inTransaction reads its flag.
     */
    private Connection conn = null;

    protected DBSessionTO sessionTO = null;

    @Override
    public Connection getConnection(DBSessionTO session) {

        try {
            if (session.getTokenTransaccion() == null) {
                openConnection(session);
            } else {
                // Overwrites the cached connection field, so a later getConn returns the
                // transaction's connection. A connection outside a transaction is the one another
                // DAO (another thread) opened and closes when done, so this one opens its own.
                conn = TransactionTokens.getConnectionFromToken(session.getTokenTransaccion());
                if (conn == null || conn.isClosed() || !((FacturableConnection) conn).isInTransaction()) {
                    openConnection(session);
                }
            }
        } catch (ClassNotFoundException e) {
            conn = null;
            log.error(e.getMessage(), e);
        } catch (SQLException e) {
            conn = null;
            log.error(e.getMessage(), e);
            log.error(session.toString());
            if (session.getTokenTransaccion() != null) {
                log.error("Con token de transaccion");
            }
        }
        return conn;
    }

    @Override
    public Connection getConnection() {

        try {
            if ((conn == null || conn.isClosed()) && sessionTO != null) {
                conn = getConnection(sessionTO);
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage());
        }
        return conn;
    }

    /**
     * Only POOL_CONECTION uses the container pool. STAND_ALONE_CONNECTION and LOCAL_POOL both
     * connect directly.
     */
    private void openConnection(DBSessionTO session) throws SQLException, ClassNotFoundException {

        if (FacturableProperties.INSTANCE.CONNECTION_MODE.equals(
                ConnectionMode.POOL_CONECTION)) {
            openConnectionPooledConnection(session);
        } else {
            openConnectionDirectConnection(session);
        }
    }

    private void openConnectionPooledConnection(DBSessionTO session) {
        log.info("Inicializa pool de conexion");
        try {
            Context initContext = new InitialContext();
            // Requires a container JNDI resource at this name; on lookup failure conn is cleared.
            DataSource ds = (DataSource) initContext.lookup("java:/comp/env/jdbc/fadmin");
            conn = new FacturableConnection(ds.getConnection());
            // The shared JNDI data source is not tied to one database, so the catalog is switched
            // to this session's database name.
            conn.setCatalog(session.getDbNombre());
            conn.setAutoCommit(true);

            UUID token = TransactionTokens.generateToken(conn);
            session.setTokenTransaccion(token);
            ((FacturableConnection) conn).setToken(token);
        } catch (SQLException | NamingException e) {
            conn = null;
            log.error(e.getMessage(), e);
        }

    }

    /**
     * Loading the driver class can throw ClassNotFoundException. This and SQLException are handled
     * by getConnection, which sets conn to null.
     */
    private void openConnectionDirectConnection(DBSessionTO session) throws ClassNotFoundException, SQLException {

        Class.forName(MYSQL_DRIVER);
        conn = new FacturableConnection(DriverManager.getConnection(getURL(session),
                session.getDbUsuario(), session.getDbPassword()));
        conn.setAutoCommit(true);

        UUID token = TransactionTokens.generateToken(conn);
        session.setTokenTransaccion(token);
        ((FacturableConnection) conn).setToken(token);
    }

    @Override
    public String getURL(DBSessionTO session) {
        String url = String.format(
                "jdbc:mysql://%s/%s?useEncoding=true&characterEncoding=UTF-8&serverTimezone=America/Monterrey&verifyServerCertificate=%3$s&useSSL=%3$s",
                session.getDbDireccion(), session.getDbNombre(), FacturableProperties.INSTANCE.DB_SSL);
        log.debug(url);
        return url;
    }

    @Override
    public Connection getConn() {
        return this.conn;
    }

    @Override
    public void setSessionTO(DBSessionTO sessionTO) {
        this.sessionTO = sessionTO;
    }

    @Override
    public FacturableConnection beginTransaction(DBSessionTO sessionTO) throws ConnectionException {
        setSessionTO(sessionTO);
        FacturableConnection fc = (FacturableConnection) getConnection(sessionTO);
        if (fc == null) {
            throw new ConnectionException("No se pudo obtener la conexion", (Throwable) null);
        }
        try {
            fc.beginTransaction();
        } catch (SQLException e) {
            throw new ConnectionException(e.getMessage(), e);
        }
        return fc;
    }

    @Override
    public boolean inTransaction() {
        return ((FacturableConnection) this.getConn()).isInTransaction();
    }

    @Override
    public String getRDBMS() {
        return "MySql";
    }
}
