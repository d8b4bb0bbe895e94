package com.obvivia.facturable.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.database.MySqlConnectionHandler;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Transactions of the company database as the DAOs use them: inside a transaction the close each
 * DAO does after its statement is ignored, and rollback undoes the statements; outside one, close
 * closes.
 */
class TransaccionTest {

    /**
     * URL of a separate connection, which sees only committed rows.
     */
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/facturable_empresa?useSSL=false&allowPublicKeyRetrieval=true";

    static DBSessionTO empresa() {
        DBSessionTO session = new DBSessionTO();
        session.setDbDireccion("127.0.0.1:3306");
        session.setDbNombre("facturable_empresa");
        session.setDbUsuario("app");
        session.setDbPassword("app123");
        session.setIdEmpresa(1);
        session.setIdUsuario(1);
        return session;
    }

    /**
     * Counts over its own connection, so uncommitted work of the transaction reads as 0. The name
     * is concatenated into the SQL, and callers pass fixed literals.
     */
    private static int cajas(String nombre) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "app", "app123");
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM cajas WHERE nombre = '" + nombre + "'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void rollbackDeshaceLoQueLosDaosHicieronDentroDeLaTransaccion() throws Exception {
        DBSessionTO session = empresa();
        FacturableConnection fc = new MySqlConnectionHandler().beginTransaction(session);
        try (Statement st = fc.createStatement()) {
            st.executeUpdate("INSERT INTO cajas (nombre, sucursal_id) VALUES ('caja-transaccion', 1)");
        }
        // The close each DAO does after its statement. Inside the transaction it must leave the
        // connection open.
        fc.close();
        assertFalse(fc.isClosed(), "a DAO's close inside the transaction keeps the connection");
        assertEquals(0, cajas("caja-transaccion"), "not visible before commit");

        // Rollback ends the transaction, so the next close really closes.
        fc.rollback();
        assertFalse(fc.isInTransaction());
        fc.close();
        assertTrue(fc.isClosed());
        assertEquals(0, cajas("caja-transaccion"));
    }

    @Test
    void commitDejaLosCambios() throws Exception {
        FacturableConnection fc = new MySqlConnectionHandler().beginTransaction(empresa());
        try (Statement st = fc.createStatement()) {
            st.executeUpdate("INSERT INTO cajas (nombre, sucursal_id) VALUES ('caja-commit', 1)");
        }
        fc.commit();
        // Closed after commit, as outside a transaction close closes.
        fc.close();
        try {
            assertEquals(1, cajas("caja-commit"));
        } finally {
            try (Connection c = DriverManager.getConnection(URL, "app", "app123")) {
                c.createStatement().executeUpdate("DELETE FROM cajas WHERE nombre = 'caja-commit'");
            }
        }
    }
}
