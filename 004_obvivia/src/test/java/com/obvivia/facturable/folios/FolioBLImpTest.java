package com.obvivia.facturable.folios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Series and folio allocation on a company database in the local MariaDB (.ci/services), built
 * from db/core-empresa.sql and db/base-empresa.sql.
 */
class FolioBLImpTest {

	/**
	 * The tests share this database and each uses its own series name. It is dropped and recreated
	 * before them, so every run starts with no series.
	 */
	static final String DB = "obvivia_folios_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		String url = "jdbc:mysql://127.0.0.1:3306/?useSSL=false&allowPublicKeyRetrieval=true";
		try (Connection conn = DriverManager.getConnection(url, "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			// The scripts run in this order on the new database's connection, core-empresa first.
			for (String script : new String[] { "/db/core-empresa.sql", "/db/base-empresa.sql" }) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(FolioBLImpTest.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		// Every call below receives this session, which points at the database just built, for
		// company 1.
		session = new DBSessionTO();
		session.setIdEmpresa(1);
		session.setDbDireccion("127.0.0.1:3306");
		session.setDbNombre(DB);
		session.setDbUsuario("app");
		session.setDbPassword("app123");
	}

	/**
	 * Builds a series of the given type with annual restart, numeric format, an empty mask and
	 * regime 601.
	 */
	private static FolioVO serie(String nombre, TipoFolio tipo) {
		FolioVO folio = new FolioVO();
		folio.setSerie(nombre);
		folio.setTipoFolio(tipo);
		folio.setIdRegimen(601);
		folio.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
		folio.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
		folio.setMascaraFolio("");
		return folio;
	}

	@Test
	void asignaFoliosConsecutivos() throws Exception {
		FolioBLImp bl = new FolioBLImp();
		// insertFolio reports 1 on success. The first folio of a new series is its name followed
		// by 1, and each call advances it by one.
		assertEquals(1, bl.insertFolio(serie("A", TipoFolio.FACTURA), session).getResultado());
		assertEquals("A1", bl.generaFolioByTipo(TipoFolio.FACTURA, null, session));
		assertEquals("A2", bl.generaFolioByTipo(TipoFolio.FACTURA, null, session));
		assertEquals("A3", bl.generaFolioByTipo(TipoFolio.FACTURA, null, session));
	}

	@Test
	void reglasDeSeries() {
		FolioBLImp bl = new FolioBLImp();
		assertEquals(1, bl.insertFolio(serie("NC", TipoFolio.NOTA_CREDITO), session).getResultado());
		// A second series with the same name and type is refused with result 0, not an exception.
		ResultadoWS repetida = bl.insertFolio(serie("NC", TipoFolio.NOTA_CREDITO), session);
		assertEquals(0, repetida.getResultado());
		// Both a null type and a type with no series (NOMINA here) throw FolioException.
		assertThrows(FolioException.class, () -> bl.getNuevoFolio(null, session));
		assertThrows(FolioException.class, () -> bl.generaFolioByTipo(TipoFolio.NOMINA, null, session));
	}
}
