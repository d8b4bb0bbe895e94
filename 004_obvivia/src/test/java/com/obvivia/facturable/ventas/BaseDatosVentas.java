package com.obvivia.facturable.ventas;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Company database of the sales tests in the local MariaDB (.ci/services), built from
 * db/core-empresa.sql and db/sales-empresa.sql.
 */
public final class BaseDatosVentas {

	/**
	 * Without a database name, for dropping and creating. The name is appended for work inside it.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/";
	private static final String OPCIONES = "?useSSL=false&allowPublicKeyRetrieval=true";

	private BaseDatosVentas() {
	}

	/**
	 * Creates the company database from scratch, with the given further scripts of db/ (such as
	 * "base-empresa", "inventory-empresa"), and returns a session of company 1 on it.
	 */
	public static DBSessionTO empresa(String db, String... scripts) throws Exception {
		// Drop and create, so every call starts from an empty database.
		try (Connection conn = DriverManager.getConnection(URL + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("CREATE DATABASE " + db);
		}
		try (Connection conn = DriverManager.getConnection(URL + db + OPCIONES, "app", "app123")) {
			// Core and sales always go first, in this order, without autocommit. The try closes
			// the connection.
			for (String script : new String[] { "core-empresa", "sales-empresa" }) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(BaseDatosVentas.class.getResourceAsStream("/db/" + script + ".sql"), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		// Names carry no folder or extension: "base-empresa" reads /db/base-empresa.sql. A name
		// with no resource gives a null stream, and the reader throws.
		for (String script : scripts) {
			// With autocommit the script runner closes the connection when it ends.
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(BaseDatosVentas.class.getResourceAsStream("/db/" + script + ".sql"), StandardCharsets.UTF_8),
					DriverManager.getConnection(URL + db + OPCIONES, "app", "app123"), true, false);
		}
		DBSessionTO session = new DBSessionTO();
		session.setIdEmpresa(1);
		session.setIdUsuario(1);
		session.setDbDireccion("127.0.0.1:3306");
		session.setDbNombre(db);
		session.setDbUsuario("app");
		session.setDbPassword("app123");
		return session;
	}

	/** Runs the statements on the database of the session. */
	public static void ejecuta(DBSessionTO session, String... sql) throws Exception {
		// Runs in the given order with autocommit, the JDBC default. A failing statement stops the
		// rest, and the earlier ones stay applied.
		try (Connection conn = DriverManager.getConnection(URL + session.getDbNombre() + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}
}
