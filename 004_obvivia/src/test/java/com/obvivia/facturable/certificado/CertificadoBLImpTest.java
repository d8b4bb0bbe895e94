/*
 * Tests FIEL registration in a freshly dropped and recreated company database in the local
 * MariaDB. Setup applies the core and base scripts and copies a certificate and key pair from test
 * resources into the session's certs folder. Each test calls CertificadoBLImp with a built
 * CertificadoTO and checks the stored number and expiry, rejection of a wrong password, that a
 * failed insert leaves an existing active CSD untouched, and that a company without a FIEL throws.
 */
package com.obvivia.facturable.certificado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivia.facturable.certificado.blImp.CertificadoBLImp;
import com.obvivia.facturable.crypto.CertificadoException;
import com.obvivia.facturable.crypto.CertificateUtil;
import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDateTime;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Registering the company's FIEL (the certificate used for the SAT downloads): the pair is opened
 * with its password, its number and validity are read from the .cer and stored in the company
 * database (db/core-empresa.sql + db/base-empresa.sql) of the local MariaDB.
 */
class CertificadoBLImpTest {

	static final String DB = "obvivia_certificado_test";

	@TempDir
	static Path folder;
	static DBSessionTO session;

	/**
	 * The database is dropped first, so every run starts with no certificate rows.
	 */
	@BeforeAll
	static void baseDeDatos() throws Exception {
		String url = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";
		try (Connection conn = DriverManager.getConnection(String.format(url, ""), "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection(String.format(url, DB), "app", "app123")) {
			for (String script : new String[] { "/db/core-empresa.sql", "/db/base-empresa.sql" }) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(CertificadoBLImpTest.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		session = new DBSessionTO();
		session.setIdEmpresa(1);
		// The certs folder is resolved under this temp folder, which is where the pair is copied
		// below.
		session.setFolderLocal(folder.toString());
		session.setDbDireccion("127.0.0.1:3306");
		session.setDbNombre(DB);
		session.setDbUsuario("app");
		session.setDbPassword("app123");
		Path certs = folder.resolve(Repository.CERTS.getPath());
		Files.createDirectories(certs);
		// The TO refers to these files only by name, so both must be in the certs folder before
		// any insert.
		for (String f : new String[] { "csd.cer", "csd.key" }) {
			try (InputStream is = CertificadoBLImpTest.class.getResourceAsStream("/certs/" + f)) {
				Files.copy(is, certs.resolve(f));
			}
		}
	}

	/**
	 * Builds a FIEL TO from the copied pair. The .cer name goes in certificadoDigital, the key
	 * file name in clavePublica, and the password in clavePrivada.
	 */
	private static CertificadoTO fiel(String password) {
		CertificadoTO cert = new CertificadoTO();
		cert.setTipo(TipoCertificado.FIEL);
		cert.setCertificadoDigital("csd.cer");
		cert.setClavePublica("csd.key");
		cert.setClavePrivada(password);
		return cert;
	}

	@Test
	void registraFielYLaUsa() throws Exception {
		CertificadoBLImp bl = new CertificadoBLImp();
		// With the right password the pair opens and insert returns 1.
		ResultadoWS alta = bl.insertCertificado(fiel("12345678a"), session);
		assertEquals(1, alta.getResultado());

		CertificadoTO guardado = bl.getCertificadoFIEL(session);
		// The number and end date expected here come from the .cer itself.
		assertEquals("30001000000500003416", guardado.getNoCertificado());
		assertEquals(LocalDateTime.of(2027, 5, 18, 0, 0), guardado.getFechaFinal());
		// The stored locations and password open the pair again for signing.
		assertNotNull(new CertificateUtil(bl.getCertificadoParamsFIEL(session)).sealData("||cadena||"));
	}

	@Test
	void claveIncorrectaNoSeRegistra() throws Exception {
		CertificadoBLImp bl = new CertificadoBLImp();
		// A wrong password makes insert return 0 with this exact message.
		ResultadoWS alta = bl.insertCertificado(fiel("otra"), session);
		assertEquals(0, alta.getResultado());
		assertEquals("ERROR: No se pudo guardar el certificado", alta.getMensaje());
	}

	@Test
	void altaFallidaConservaElCsdActivo() throws Exception {
		// Company 3 uses the same database and folder but has its own active CSD row, inserted
		// directly below.
		DBSessionTO empresa3 = new DBSessionTO();
		empresa3.setIdEmpresa(3);
		empresa3.setFolderLocal(session.getFolderLocal());
		empresa3.setDbDireccion(session.getDbDireccion());
		empresa3.setDbNombre(DB);
		empresa3.setDbUsuario("app");
		empresa3.setDbPassword("app123");
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123");
				Statement st = conn.createStatement()) {
			st.execute("INSERT INTO tblCertificado (IdEmpresa, noCertificado, Activo, tipo) VALUES (3, '00001000000400000001', 1, 1)");
		}
		// A certificate without a type goes the CSD way, and its row cannot be stored.
		CertificadoTO sinTipo = fiel("12345678a");
		sinTipo.setTipo(null);
		CertificadoBLImp bl = new CertificadoBLImp();
		assertEquals(0, bl.insertCertificado(sinTipo, empresa3).getResultado());
		// The number read afterwards is still the pre-existing one, so the failed insert did not
		// deactivate it.
		assertEquals("00001000000400000001", bl.getNumCertificado(empresa3));
	}

	@Test
	void sinFielRegistradaFalla() throws Exception {
		// Company 2 has no certificate rows and no local folder. The lookup throws
		// CertificadoException instead of returning null.
		DBSessionTO otraEmpresa = new DBSessionTO();
		otraEmpresa.setIdEmpresa(2);
		otraEmpresa.setDbDireccion(session.getDbDireccion());
		otraEmpresa.setDbNombre(DB);
		otraEmpresa.setDbUsuario("app");
		otraEmpresa.setDbPassword("app123");
		assertThrows(CertificadoException.class, () -> new CertificadoBLImp().getCertificadoFIEL(otraEmpresa));
	}
}
