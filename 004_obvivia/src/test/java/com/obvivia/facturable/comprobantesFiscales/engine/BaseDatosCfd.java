package com.obvivia.facturable.comprobantesFiscales.engine;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.PACs;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.ws.FakeSatServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Company database of the engine tests in the local MariaDB (.ci/services), built from
 * db/core-empresa.sql, db/base-empresa.sql, db/sales-empresa.sql, db/inventory-empresa.sql and db/cfd-empresa.sql;
 * db/cfd-admin.sql and db/inventory-admin.sql (the LCI the supplier validation reads) are applied to
 * the administration database of the tests (obvivia_admin_test).
 */
final class BaseDatosCfd {

	/**
	 * The local MariaDB, reached through the MySQL JDBC URL with fixed test credentials.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/";
	private static final String OPCIONES = "?useSSL=false&allowPublicKeyRetrieval=true";

	/**
	 * This class only holds static helpers and is never instantiated.
	 */
	private BaseDatosCfd() {
	}

	/**
	 * Creates the company database from scratch (with the further scripts given) and returns a
	 * session of company 1 on it.
	 */
	static DBSessionTO empresa(String db, String... scripts) throws Exception {
		// The database is dropped and created again, so every call starts from empty tables.
		try (Connection conn = DriverManager.getConnection(URL + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db);
			st.execute("CREATE DATABASE " + db);
		}
		try (Connection conn = DriverManager.getConnection(URL + db + OPCIONES, "app", "app123")) {
			for (String script : new String[] { "/db/core-empresa.sql", "/db/base-empresa.sql", "/db/sales-empresa.sql", "/db/inventory-empresa.sql", "/db/cfd-empresa.sql" }) {
				// The base scripts share one connection and run without autocommit.
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(BaseDatosCfd.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		// Extra scripts run with autocommit after the base ones, each on its own connection.
		for (String script : scripts) {
			// the script runner with autocommit closes its connection
			try (Connection conn = DriverManager.getConnection(URL + db + OPCIONES, "app", "app123")) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(BaseDatosCfd.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, true, false);
			}
		}
		// The administration database is not dropped here, so its scripts run again on every call
		// against whatever it already holds.
		try (Connection conn = DriverManager.getConnection(URL + "obvivia_admin_test" + OPCIONES, "app", "app123")) {
			for (String script : new String[] { "/db/cfd-admin.sql", "/db/inventory-admin.sql" }) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(BaseDatosCfd.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		// The session is company 1 and user 1, with the same credentials used above.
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
		// Statements run in the given order. A failing one throws, and the ones after it do not
		// run.
		try (Connection conn = DriverManager.getConnection(URL + session.getDbNombre() + OPCIONES, "app", "app123"); Statement st = conn.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}

	/**
	 * The company seals with the test CSD (copied to the local storage folder of the session) and
	 * stamps through the PAC FACTURE_HOY, whose URL the caller points at the stand-in.
	 */
	static void sellado(DBSessionTO session, Path folder) throws Exception {
		session.setFolderLocal(folder.toString());
		// The certificates go under the session's storage folder, where the certificate row below
		// names them.
		Path certs = folder.resolve(Repository.CERTS.getPath());
		Files.createDirectories(certs);
		for (String f : new String[] { "csd.cer", "csd.key" }) {
			try (InputStream is = BaseDatosCfd.class.getResourceAsStream("/certs/" + f)) {
				// Files.copy throws if the file already exists, so this runs once per folder.
				Files.copy(is, certs.resolve(f));
			}
		}
		ejecuta(session,
				"INSERT INTO tblCertificado (IdEmpresa, CertificadoDigital, ClavePublica, ClavePrivada, noCertificado, Activo, tipo) "
						+ "VALUES (1, 'csd.cer', 'csd.key', '12345678a', '30001000000500003416', 1, 1)",
				"INSERT INTO clavespac (IdEmpresa, Pac, idPac, Usuario, Clave) VALUES (1, 'PAC', " + PACs.FACTURE_HOY.getPacId() + ", 'usuario', 'clave')",
				"INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('PACFacturacion', '" + PACs.FACTURE_HOY.getPacId() + "', 1)");
	}

	/**
	 * A Supplier cannot throw checked exceptions, and generation here can.
	 */
	interface Timbrado<T> {
		T genera() throws Exception;
	}

	/** Runs the generation of a comprobante with the PAC FACTURE_HOY (stamping and time-zone services) pointed at the stand-in. */
	static <T> T conPac(Timbrado<T> timbrado) throws Exception {
		// These are global settings on INSTANCE, so their values are kept for restoring.
		FacturableProperties config = FacturableProperties.INSTANCE;
		String url = config.PAC_FACTUREHOY_URL;
		String ambiente = config.PAC_FEL_AMBIENTE;
		String fecha = config.PAC_FACTUREHOY_URL_FECHA;
		// The server is closed before the finally block restores the settings.
		try (FakeSatServer pac = new FakeSatServer()) {
			config.PAC_FACTUREHOY_URL = pac.url("/CFDI40/WsEmisionTimbrado40?wsdl");
			config.PAC_FACTUREHOY_URL_FECHA = pac.url("/HusosHorarios/WsFechaHoraEmision?wsdl");
			config.PAC_FEL_AMBIENTE = "1";
			return timbrado.genera();
		} finally {
			config.PAC_FACTUREHOY_URL = url;
			config.PAC_FEL_AMBIENTE = ambiente;
			config.PAC_FACTUREHOY_URL_FECHA = fecha;
		}
	}
}
