package com.obvivia.facturable.utils.scripts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an SQL script statement by statement over a JDBC connection. Statements end with the
 * delimiter (";" by default) at the end of a line, or, with a full-line delimiter, on a line that
 * holds only the delimiter. Lines starting with "--" or "//" are comments.
 */
public class ScriptRunner {

	private static final Logger log = LoggerFactory.getLogger(ScriptRunner.class);

	private final Connection connection;
	private final boolean autoCommit;
	private final boolean stopOnError;
	private final boolean logEnabled;
	private String delimiter = ";";
	private boolean fullLineDelimiter = false;

	public ScriptRunner(Connection connection, boolean autoCommit, boolean stopOnError, boolean logEnabled) {
		this.connection = connection;
		this.autoCommit = autoCommit;
		this.stopOnError = stopOnError;
		this.logEnabled = logEnabled;
	}

	public void setDelimiter(String delimiter, boolean fullLineDelimiter) {
		this.delimiter = delimiter;
		this.fullLineDelimiter = fullLineDelimiter;
	}

	public void runScript(Reader reader) throws IOException, SQLException {
		// The caller's auto-commit mode is restored in finally, after success or failure.
		boolean originalAutoCommit = connection.getAutoCommit();
		try {
			if (originalAutoCommit != autoCommit) {
				connection.setAutoCommit(autoCommit);
			}
			StringBuilder command = new StringBuilder();
			BufferedReader lines = new BufferedReader(reader);
			String line;
			while ((line = lines.readLine()) != null) {
				String trimmed = line.trim();
				// Comments are recognised only at the start of a trimmed line, so "--" after SQL
				// stays in the statement.
				if (trimmed.isEmpty() || trimmed.startsWith("--") || trimmed.startsWith("//")) {
					continue;
				}
				boolean ends = fullLineDelimiter ? trimmed.equals(delimiter) : trimmed.endsWith(delimiter);
				if (!ends) {
					command.append(line).append('\n');
					continue;
				}
				if (!fullLineDelimiter) {
					// Cuts at the last delimiter on the line, dropping it and anything after it.
					command.append(line, 0, line.lastIndexOf(delimiter));
				}
				execute(command.toString());
				command.setLength(0);
			}
			// A last statement with no delimiter still runs.
			if (command.toString().trim().length() > 0) {
				execute(command.toString());
			}
			if (!autoCommit) {
				connection.commit();
			}
		} catch (SQLException e) {
			// With stopOnError false, execute only logs failures, so the commit keeps every
			// statement that succeeded.
			if (!autoCommit) {
				connection.rollback();
			}
			throw e;
		} finally {
			if (!connection.isClosed() && connection.getAutoCommit() != originalAutoCommit) {
				connection.setAutoCommit(originalAutoCommit);
			}
		}
	}

	private void execute(String sql) throws SQLException {
		if (logEnabled) {
			log.info(sql);
		}
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		} catch (SQLException e) {
			log.error("Error en: " + sql + " -> " + e.getMessage());
			if (stopOnError) {
				throw e;
			}
		}
	}
}
