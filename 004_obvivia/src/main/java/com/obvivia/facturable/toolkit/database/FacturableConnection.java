package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.security.TransactionTokens;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Connection wrapper that keeps the underlying connection open while a transaction runs: DAOs
 * close it after each statement, and that close is ignored until the transaction ends. The token
 * registers it in {@link TransactionTokens}, so later calls with the same session find it again.
 */
public class FacturableConnection implements Connection {

    /**
     * Owned by this wrapper. It is closed only by close outside a transaction, or by
     * closeByTransaction.
     */
    protected Connection conn;
    /**
     * A null token means the connection was never registered, so close skips the release.
     */
    protected UUID token;
    /**
     * While this is true, close is a no-op.
     */
    protected boolean inTransaction = false;

    /**
     * Starts with no token and outside a transaction. The connection is wrapped as given.
     */
    public FacturableConnection(Connection conn) {
        this.conn = conn;
    }

    public UUID getToken() {
        return token;
    }

    public void setToken(UUID token) {
        this.token = token;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Turns autocommit off; closes are ignored until commit or rollback. */
    public void beginTransaction() throws SQLException {
        // Autocommit is switched off first. If that throws, the flag stays false and close still
        // works.
        conn.setAutoCommit(false);
        inTransaction = true;
    }

    /** Keeps the connection open across statements while each one commits on its own. */
    public void beginTransactionConAutocommit() throws SQLException {
        // Autocommit stays on, so end this mode with endTransactionConAutocommit. In JDBC, commit
        // and rollback throw while autocommit is on.
        inTransaction = true;
    }

    public void endTransactionConAutocommit() throws SQLException {
        // The flag is cleared before close, so close actually closes the connection and releases
        // the token.
        inTransaction = false;
        close();
    }

    /** Called by TransactionTokens when the token is released: closes the underlying connection. */
    public void closeByTransaction() throws SQLException {
        inTransaction = false;
        // Goes around the flag check and does not touch TransactionTokens. Releasing the token is
        // left to the caller.
        conn.close();
    }

    @Override
    public void close() throws SQLException {
        // Outside a transaction, every close closes the real connection. Inside one, the close is
        // ignored so DAOs can keep closing after each statement.
        if (!inTransaction) {
            // Closed before the token is released. If this throws, the token stays registered.
            conn.close();
            if (token != null) {
                TransactionTokens.releaseConnection(token);
            }
        }
    }

    @Override
    public void commit() throws SQLException {
        // Commits first. If the commit throws, the transaction stays open with autocommit off, so
        // a rollback can still follow.
        conn.commit();
        // Leaves transaction mode without closing. The caller must still close the connection for
        // it to be released.
        if (inTransaction) {
            inTransaction = false;
            // Restores autocommit so later statements on this connection commit on their own
            // again.
            conn.setAutoCommit(true);
        }
    }

    @Override
    public void rollback() throws SQLException {
        // Same order as commit: a failed rollback leaves transaction mode and autocommit
        // unchanged.
        conn.rollback();
        if (inTransaction) {
            inTransaction = false;
            conn.setAutoCommit(true);
        }
    }

    @Override
    public Statement createStatement() throws SQLException {
        return conn.createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return conn.prepareStatement(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        return conn.prepareCall(sql);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return conn.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Passes straight through and leaves inTransaction as is. In JDBC, switching autocommit on
        // in the middle of a transaction commits it, while close keeps being ignored.
        conn.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return conn.getAutoCommit();
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Reports the underlying connection, so it stays false after an ignored close.
        return conn.isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return conn.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        conn.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return conn.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        conn.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return conn.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        conn.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return conn.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return conn.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        conn.clearWarnings();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return conn.createStatement(resultSetType, resultSetConcurrency);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return conn.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return conn.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        conn.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        conn.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return conn.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        // Savepoints act on the underlying connection. JDBC only allows them with autocommit off,
        // which means inside beginTransaction.
        return conn.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return conn.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        conn.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        conn.releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return conn.prepareStatement(sql, autoGeneratedKeys);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return conn.prepareStatement(sql, columnIndexes);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return conn.prepareStatement(sql, columnNames);
    }

    @Override
    public Clob createClob() throws SQLException {
        return conn.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return conn.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return conn.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return conn.createSQLXML();
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        return conn.isValid(timeout);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        conn.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        conn.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return conn.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return conn.getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return conn.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return conn.createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        conn.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return conn.getSchema();
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        // Goes around both the flag and the token.
        conn.abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        conn.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return conn.getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Answers for the underlying connection, not for this wrapper.
        return conn.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return conn.isWrapperFor(iface);
    }
}
