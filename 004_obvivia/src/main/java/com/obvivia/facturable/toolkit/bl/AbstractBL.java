package com.obvivia.facturable.toolkit.bl;

import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.database.IConnectionHandler;
import com.obvivia.facturable.toolkit.database.MySqlConnectionHandler;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for business classes; each instance owns its own MySqlConnectionHandler, created at
 * construction.
 */
public abstract class AbstractBL {

    private static final Logger log = LoggerFactory.getLogger(AbstractBL.class);

    protected GeneralUtils generalUtils = new GeneralUtils();

    private final IConnectionHandler connectionHandler = new MySqlConnectionHandler();

    /**
     * <p>En base al ConnectionHander el Facturable Connections inicia una transacción con el servidor de BD.</p>
     *
     * @param session El DBSessionTO con el que se desea crear la conexion
     */
    protected void iniciarTransaccion(DBSessionTO session) {
        try {
            // The cast assumes this handler returns a FacturableConnection; any other Connection
            // type fails with ClassCastException, not SQLException.
            FacturableConnection fc = (FacturableConnection) connectionHandler.getConnection(session);
            fc.beginTransaction();
        } catch (SQLException e) {
            // Failures are logged and rethrown unchecked, so callers cannot continue without a
            // transaction.
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    protected void iniciarTransaccionConAutocommit(DBSessionTO session) {
        try {
            FacturableConnection fc = (FacturableConnection) connectionHandler.getConnection(session);
            fc.beginTransactionConAutocommit();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    protected void finalizarTransaccionConAutocommit(DBSessionTO session) {
        try {
            FacturableConnection fc = (FacturableConnection) connectionHandler.getConnection(session);
            fc.endTransactionConAutocommit();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * <p>Hacer commit a los cambios de una transacción hablando directamente con JDBC</p>
     *
     * @throws SQLException Si el Commit truena por culpa de JDBC
     */
    protected void commit() throws SQLException {
        // Uses getConn() rather than getConnection(session), so it commits whatever connection the
        // handler currently holds.
        Connection c = connectionHandler.getConn();
        c.commit();
    }

    /**
     * <p>Hacer rollback a una transacción hablando directamente con JDBC</p>
     */
    protected ResultadoWS rollback(String mensaje) {
        ResultadoWS resultado = new ResultadoWS();
        // The result is always 0 whether or not the rollback succeeds; only the message changes,
        // to the SQL error on failure.
        resultado.setResultado(0);
        resultado.setMensaje(mensaje);

        Connection c;
        try {
            // Rollback is attempted only when the handler reports an open transaction; otherwise
            // just the failure result is returned.
            if (connectionHandler.inTransaction()) {
                c = connectionHandler.getConn();
                c.rollback();
            }
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(), sqle);
            resultado.setResultado(0);
            resultado.setMensaje(sqle.getMessage());
        }
        return resultado;
    }

    @Deprecated
    public Boolean isResultadoExitoso(ResultadoWS resultado) {
        if (resultado == null) {
            return false;
        }

        // Any positive code counts as success; 0 or negative is failure, and a null result is
        // failure too.
        return resultado.getResultado() > 0;
    }
}
