/*
 * Runs a raw SQL query on the connection from the inherited DAO base and hands back the open
 * result set.
 */
package com.obvivia.facturable.local.daos.migrations;

import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class FadminDaoHelper extends FAdminAbstractDAO {

	public ResultSet executeQuery(String sql) throws SQLException {
		Statement select = getConnection().createStatement();
		return select.executeQuery(sql);
	}

}
