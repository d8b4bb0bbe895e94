/*
 * Runs SQL against a JDBC connection: creating or dropping a database builds a one-statement
 * script and hands it to ejecutaScript, whose overloads all end in the five-argument form that
 * feeds a ScriptRunner. Database names are quoted with the driver's identifier quote string before
 * they go into SQL. Two helpers read the catalog list from DatabaseMetaData, one to test for a
 * name and one to collect every name.
 */
package com.obvivia.facturable.utils.scripts;

import com.obvivia.facturable.toolkit.dao.AbstractDAO;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DatabaseUtilities extends AbstractDAO{

	private static Logger logger = Logger.getLogger(DatabaseUtilities.class);

	/**
	 * Runs with autocommit false, so ejecutaScript leaves the connection open; it is closed here
	 * instead, and the caller cannot reuse it.
	 */
	public boolean createDatabase(String dbNombre, Connection connection, boolean logEnabled) throws SQLException, IOException{
		String create = "CREATE DATABASE " + quoteIdentifier(dbNombre, connection) + " DEFAULT CHARACTER SET utf8 COLLATE utf8_general_ci ;";
		StringReader reader = new StringReader(create);
		boolean result = ejecutaScript(reader, connection, logEnabled);
		logger.info("Se cre\u00f3 la base de datos: " + dbNombre);
		if (!connection.isClosed())
			connection.close();
		return result;
	}

	/**
	 * Same flow as createDatabase: the connection is closed after the drop.
	 */
	public boolean dropDatabase(String dbNombre, Connection connection, boolean logEnabled) throws SQLException, IOException {
		StringReader reader = new StringReader("DROP DATABASE " + quoteIdentifier(dbNombre, connection) + ";");
		boolean result = ejecutaScript(reader, connection, logEnabled);
		logger.info("Se borr\u00f3 la base de datos: " + dbNombre);
		if (!connection.isClosed())
			connection.close();
		return result;
	}

	/**
	 * Null names and names holding CR or LF are rejected. A blank quote string is taken to mean
	 * the driver does not quote, so the name passes through as is; otherwise embedded quotes are
	 * doubled, e.g. quote ` and name a`b give `a``b`.
	 */
	private String quoteIdentifier(String name, Connection connection) throws SQLException {
		if (name == null || name.indexOf('\n') >= 0 || name.indexOf('\r') >= 0) {
			throw new SQLException("Nombre de base de datos inv\u00e1lido: " + name);
		}
		String quote = connection.getMetaData().getIdentifierQuoteString();
		if (quote == null || quote.trim().isEmpty()) {
			return name;
		}
		quote = quote.trim();
		return quote + name.replace(quote, quote + quote) + quote;
	}

	/**
	 * Exact, case-sensitive match against each catalog name, stopping at the first hit; every name
	 * read up to then is printed to standard output.
	 */
	public boolean existDatabase(String dbNombre, Connection connection) throws SQLException {
		boolean result = false;
		DatabaseMetaData meta = connection.getMetaData();
		ResultSet rs = meta.getCatalogs();
		while (rs.next()) {
			String db = rs.getString("TABLE_CAT");
			System.out.println(db);
			if (db != null && db.length() > 0 && dbNombre.equals(db)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public ArrayList<String> getCatalogoDbs(Connection connection) throws SQLException {
		ArrayList<String> dbs = new ArrayList<String>();
		DatabaseMetaData meta = connection.getMetaData();
		ResultSet rs = meta.getCatalogs();
		while (rs.next()) {
			String db = rs.getString("TABLE_CAT");
			dbs.add(db);
		}
		return dbs;
	}

	public boolean ejecutaScript(Reader reader, Connection connection, boolean logEnabled) throws IOException, SQLException{
		return ejecutaScript(reader, connection, null, false, logEnabled);
	}

	public boolean ejecutaScript(Reader reader, Connection connection, boolean autocommit, boolean logEnabled) throws IOException, SQLException{
		return ejecutaScript(reader, connection, null, autocommit, logEnabled);
	}

	public boolean ejecutaScript(Reader reader, Connection connection, String delimiter, boolean logEnabled) throws IOException, SQLException{
		return ejecutaScript(reader, connection, delimiter, false, logEnabled);
	}

	public boolean ejecutaScript(Reader reader, Connection connection, String delimiter, boolean autocommit, boolean logEnabled) throws IOException, SQLException{
		ScriptRunner scriptRunner = new ScriptRunner(connection, autocommit, true, logEnabled);
		if(delimiter != null){
			scriptRunner.setDelimiter(delimiter, false);
		}
		scriptRunner.runScript(reader);
		// The result is true whenever runScript returns; a failure reaches the caller as an
		// exception instead.
		boolean success = true;
		// Only autocommit runs close the connection here; the others leave closing to the caller.
		if(!connection.isClosed() && autocommit)
			connection.close();
		return success;
	}

}
