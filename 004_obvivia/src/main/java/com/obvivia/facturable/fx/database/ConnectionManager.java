package com.obvivia.facturable.fx.database;

import com.obvivia.facturable.toolkit.database.IConnectionManager;
import com.obvivia.facturable.toolkit.database.RemoteConnectionManager;

/**
 * The connection manager of the desktop application: the shared pool to the company database.
 */
public final class ConnectionManager {

	private ConnectionManager() {
	}

	public static IConnectionManager getInstance() {
		// Delegates to RemoteConnectionManager's instance; no pool is created here.
		return RemoteConnectionManager.getInstance();
	}
}
