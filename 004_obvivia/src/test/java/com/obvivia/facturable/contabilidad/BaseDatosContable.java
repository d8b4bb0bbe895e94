package com.obvivia.facturable.contabilidad;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Company database of the accounting, payroll and treasury tests in the local MariaDB
 * (.ci/services), built from db/core-empresa.sql, db/base-empresa.sql and
 * db/accounting-company.sql; db/accounting-admin.sql is applied to the administration database
 * of the tests (obvivia_admin_test, created by .ci/services).
 */
public final class BaseDatosContable {

	/**
	 * No database in the URL: the connection in empresa must reach the server itself to drop and
	 * create the company database.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/";
	public static final String ADMIN = "obvivia_admin_test";
	/**
	 * Options for the local test server: no TLS, and the server's public key may be fetched for
	 * password authentication.
	 */
	private static final String OPCIONES = "?useSSL=false&allowPublicKeyRetrieval=true";

	private BaseDatosContable() {
	}

	/** Creates the company database from scratch and returns a session of company 1 on it. */
	public static DBSessionTO empresa(String db) throws Exception {
		try (Connection conn = DriverManager.getConnection(URL + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			// Dropping first makes each test class start from a fresh database whatever earlier
			// runs left. The name is concatenated into the SQL, so it must be a plain identifier.
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("CREATE DATABASE " + db);
		}
		script(db, "/db/core-empresa.sql");
		script(db, "/db/base-empresa.sql");
		script(db, "/db/accounting-company.sql");
		// The administration database is not recreated; accounting-admin.sql is applied to it
		// again on every call.
		administracion();
		DBSessionTO session = new DBSessionTO();
		// Company 1 and user 1 match the idEmpresa = 1 rows that the tests insert.
		session.setIdEmpresa(1);
		session.setIdUsuario(1);
		session.setDbDireccion("127.0.0.1:3306");
		session.setDbNombre(db);
		session.setDbUsuario("app");
		session.setDbPassword("app123");
		return session;
	}

	/** Applies db/accounting-admin.sql to the administration database of the tests. */
	public static void administracion() throws Exception {
		script(ADMIN, "/db/accounting-admin.sql");
	}

	/** Runs the statements on the given database. */
	public static void ejecuta(String db, String... sql) throws Exception {
		try (Connection conn = DriverManager.getConnection(URL + db + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}

	/** Runs the script (a resource such as /db/accounting-seed-empresa.sql) on the given database. */
	public static void script(String db, String recurso) throws Exception {
		try (Connection conn = DriverManager.getConnection(URL + db + OPCIONES, "app", "app123")) {
			// getResourceAsStream returns null for a missing resource, and the InputStreamReader
			// constructor then throws NullPointerException.
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(BaseDatosContable.class.getResourceAsStream(recurso), StandardCharsets.UTF_8), conn, true, false);
		}
	}
}
