package com.obvivia.facturable.comprobantesFiscales.engine;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Company database of the engine tests in the local MariaDB (.ci/services), built from
 * db/core-empresa.sql, db/base-empresa.sql, db/sales-empresa.sql and db/cfd-empresa.sql.
 */
final class BaseDatosCfd {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/";
	private static final String OPCIONES = "?useSSL=false&allowPublicKeyRetrieval=true";

	private BaseDatosCfd() {
	}

	/** Creates the company database from scratch and returns a session of company 1 on it. */
	static DBSessionTO empresa(String db) throws Exception {
		try (Connection conn = DriverManager.getConnection(URL + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("CREATE DATABASE " + db);
		}
		try (Connection conn = DriverManager.getConnection(URL + db + OPCIONES, "app", "app123")) {
			for (String script : new String[] { "/db/core-empresa.sql", "/db/base-empresa.sql", "/db/sales-empresa.sql", "/db/cfd-empresa.sql" }) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(BaseDatosCfd.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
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
	static void ejecuta(DBSessionTO session, String... sql) throws Exception {
		try (Connection conn = DriverManager.getConnection(URL + session.getDbNombre() + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}
}
