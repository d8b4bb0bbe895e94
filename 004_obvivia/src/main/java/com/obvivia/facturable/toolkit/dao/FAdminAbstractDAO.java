package com.obvivia.facturable.toolkit.dao;

import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;

/**
 * Base for the DAOs of the administration database (users, companies, connection parameters,
 * modules); the no-argument getConnection opens a connection to it with the configured keys
 * db.server, db.name, db.user and db.password.
 */
public abstract class FAdminAbstractDAO extends AbstractDAO {

	/**
	 * Always connects to the administration database, whatever session the caller holds.
	 */
	@Override
	public Connection getConnection() {
		return getConnection(getAdminSession());
	}

	/**
	 * A new session each time, so each connection carries its own transaction token.
	 */
	protected DBSessionTO getAdminSession() {
		DBSessionTO session = new DBSessionTO();
		// The properties are read on each call, so every session gets the currently configured
		// values.
		session.setDbDireccion(FacturableProperties.INSTANCE.DB_SERVER_ADMIN);
		session.setDbNombre(FacturableProperties.INSTANCE.DB_NAME_ADMIN);
		session.setDbUsuario(FacturableProperties.INSTANCE.DB_USER_ADMIN);
		session.setDbPassword(FacturableProperties.INSTANCE.DB_PASSWORD_ADMIN);
		return session;
	}
}
