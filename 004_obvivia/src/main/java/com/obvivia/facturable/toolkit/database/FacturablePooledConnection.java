/*
 * Connection wrapper whose close is skipped while a transaction is open and whose commit always
 * ends the borrow. The transaction token is released once the underlying connection is let go.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.security.TransactionTokens;

import java.sql.Connection;
import java.sql.SQLException;

public class FacturablePooledConnection extends FacturableConnection {

    public FacturablePooledConnection(Connection conn) {
        super(conn);
    }

    @Override
    public void close() throws SQLException {
        // A connection inside an open transaction is kept until commit
        if (!inTransaction) {
            conn.close();
            if (token != null) {
                TransactionTokens.releaseConnection(token);
            }
        }
    }

    /**
     * The finally block closes the underlying connection even when the commit throws, so a failed
     * commit still hands the connection back. The token is released only after a successful
     * commit.
     */
    @Override
    public void commit() throws SQLException {
        try {
            conn.commit();
            inTransaction = false;
            if (token != null) {
                TransactionTokens.releaseConnection(token);
            }
        } finally {
            if (conn != null && !conn.isClosed()) {

                conn.close();
            }
        }
    }

}
