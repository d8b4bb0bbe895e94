/*
 * Contract for a manager that owns a data source and hands out connections from it, per session or
 * without one. shutdown releases the pool.
 */
package com.obvivia.facturable.toolkit.database;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;

import javax.sql.DataSource;

public interface IConnectionManager {

    public Connection getConnection() throws ConnectionException;

    public Connection getConnection(DBSessionTO session) throws ConnectionException;

    public void initDatabase(int empresaId);

    public DataSource getDataSource(DBSessionTO session);

    public String getURL(DBSessionTO dbSessionTO);

    public String getRDBMS();

    public void shutdown();

}
