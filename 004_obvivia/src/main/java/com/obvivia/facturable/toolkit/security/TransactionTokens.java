/*
 * Keeps a registry from random UUID tokens to open JDBC connections, so a transaction's connection
 * can be found again by token. generateToken registers a connection. getConnectionFromToken looks
 * it up. releaseConnection closes it through FacturableConnection.closeByTransaction and drops the
 * entry.
 */
package com.obvivia.facturable.toolkit.security;

import com.obvivia.facturable.toolkit.database.FacturableConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionTokens {

    private static final Logger logger = LoggerFactory.getLogger(TransactionTokens.class);
	/**
	 * Plain HashMap held statically and guarded by the class lock; every caller shares this one map.
	 */
	private static Map<UUID, Connection> tokens = new HashMap<UUID, Connection>();
	
	public static synchronized UUID generateToken(Connection connection) {
		// After cleanTokens the map is null, and it is recreated here.
		if(tokens == null) {
			tokens = new HashMap<UUID, Connection>();
		}
		UUID token = TokenGenerator.generarToken();
		tokens.put(token, connection);
		return token;
	}
	
	public static synchronized Connection getConnectionFromToken(UUID token) {
		return tokens.get(token);
	}
	
	public static synchronized void releaseConnection(UUID id) throws SQLException {
		// An unknown or already released token is ignored.
		if(!tokens.containsKey(id)) {
			return;
		}
		
		// An already closed connection is only removed. An open one must be a FacturableConnection
		// for the cast.
		if(!tokens.get(id).isClosed()) {
			((FacturableConnection)tokens.get(id)).closeByTransaction();
		}
		tokens.remove(id);
	
		if(logger.isDebugEnabled()) {
			logger.debug("tokens abiertos: " + tokens.size());
		}
		
	}
	
	public static synchronized void cleanTokens() {
		tokens.clear();
		tokens = null;
	}

}
