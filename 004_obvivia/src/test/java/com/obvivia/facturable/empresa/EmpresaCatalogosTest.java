/*
 * Builds a fresh company schema once for the class, then runs the catalogue DAOs and business
 * objects against it. The tests cover a bank's insert, read and update and its refused delete,
 * configuration parameters read by name and by module, and a contact round trip. They also cover
 * batch insertion of policy groups and branch listings filtered by the user's logical access.
 * Every test reads and writes through the one static session filled in by the setup, so all tests
 * share one database and can see each other's rows.
 */
package com.obvivia.facturable.empresa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.daoimp.AccesoLogicoDAOImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.daoimp.BancoDAOImp;
import com.obvivia.facturable.empresa.daoimp.ConfiguracionDAOImp;
import com.obvivia.facturable.empresa.daoimp.PoliticaGrupoDAOImp;
import com.obvivia.facturable.empresa.daoimp.SucursalDAOImp;
import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.empresa.to.AccesoLogico;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Company catalogues, settings and branches on a company database (db/core-empresa.sql,
 * db/base-empresa.sql and their seeds) in the local MariaDB.
 */
class EmpresaCatalogosTest {

	/**
	 * Database name used both in the drop-and-create step and in the session, so each run starts
	 * from an empty schema with this name.
	 */
	static final String DB = "obvivia_empresa_test";
	/**
	 * Set only in the setup and passed to every DAO call; it carries company 1, user 1 and the
	 * connection details the DAOs use.
	 */
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		// The %s slot takes the database name; formatting it with an empty string gives a
		// server-level URL for the drop and the create.
		String url = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";
		try (Connection conn = DriverManager.getConnection(String.format(url, ""), "app", "app123"); Statement st = conn.createStatement()) {
			// Dropping first means rows left by an earlier run never reach these tests.
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection(String.format(url, DB), "app", "app123")) {
			// The scripts run in list order on one connection, so later scripts can use tables
			// made by earlier ones.
			for (String script : Arrays.asList("/db/core-empresa.sql", "/db/base-empresa.sql", "/db/core-seed-empresa.sql", "/db/base-seed-empresa.sql")) {
				// Each script is read as a classpath resource in UTF-8, so accented text in it is
				// kept.
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(EmpresaCatalogosTest.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		// Built only after the scripts have run; the tests pass this session rather than a
		// connection.
		session = new DBSessionTO();
		session.setIdEmpresa(1);
		session.setIdUsuario(1);
		session.setDbDireccion("127.0.0.1:3306");
		session.setDbNombre(DB);
		session.setDbUsuario("app");
		session.setDbPassword("app123");
	}

	@Test
	void bancos() throws Exception {
		BancoDAOImp bl = new BancoDAOImp();
		BancoTO banco = new BancoTO();
		banco.setNombre("BBVA");
		banco.setClave("012");
		banco.setDescripcion("BBVA México");
		banco.setRfc("BBA830831LJ2");
		banco.setRazonSocial("BBVA México SA");
		// A result of 1 marks success, and getValor carries the generated id that getById takes
		// below.
		ResultadoWS alta = bl.insert(banco, session);
		assertEquals(1, alta.getResultado());

		BancoTO guardado = bl.getById(alta.getValor(), session);
		assertEquals("012", guardado.getClave());
		// Changes a field other than the key, then reads the row again to show the update reached
		// the database and not just this object.
		guardado.setDescripcion("BBVA Bancomer");
		assertEquals(1, bl.update(guardado, session).getResultado());
		assertEquals("BBVA Bancomer", bl.getById(alta.getValor(), session).getDescripcion());
		// Banks are never deleted.
		assertThrows(NotSupportedOperation.class, () -> bl.delete(guardado, session));
		// Reading after the refused delete shows the row is still there with its key.
		assertEquals("012", bl.getById(alta.getValor(), session).getClave());
	}

	@Test
	void configuraciones() {
		ConfiguracionDAOImp dao = new ConfiguracionDAOImp();
		ConfiguracionTO config = new ConfiguracionTO();
		config.setParametro("usaInventarios");
		config.setValor("false");
		config.setTipoCaptura(TipoCapturaInformacion.CHECK_BOX);
		config.setIdModulo(1);
		config.setLabel("Usa inventarios");
		// The parameter name is the lookup key for getConfiguracion, so the insert and the reads
		// use the same string.
		assertEquals(1, dao.insertConfiguracion(config, session).getResultado());
		assertEquals("false", dao.getConfiguracion("usaInventarios", session).getValor());
		config.setValor("true");
		dao.updateConfiguracion(config, session);
		assertEquals("true", dao.getConfiguracion("usaInventarios", session).getValor());
		// The assertion only needs the new parameter to be among the rows returned for module -1
		// with the flag true.
		List<ConfiguracionTO> todas = dao.getConfiguracionesModulo(-1, true, session);
		assertTrue(todas.stream().anyMatch(c -> "usaInventarios".equals(c.getParametro())));
	}

	@Test
	void contactoPorSuId() {
		ContactoTO contacto = new ContactoTO();
		contacto.setId(1);
		contacto.setTipo(TipoContacto.EMPRESA);
		contacto.setNombre("Ana");
		// The id returned in getValor is what getContactoById reads the contact back by.
		ResultadoWS alta = new ContactoBLImp().insertContacto(contacto, session);
		assertEquals("Ana", new ContactoBLImp().getContactoById(alta.getValor(), session).getNombre());
	}

	@Test
	void gruposDePoliticasQueNoSeCarganSeConservan() {
		PoliticaGrupoDAOImp dao = new PoliticaGrupoDAOImp();
		// The first batch holds one group and must succeed, so there is a stored row to keep.
		assertTrue(dao.insertBatch(List.of(grupo(1, "Mayoreo")), session));
		// A list whose rows cannot all be stored leaves the groups there were.
		assertFalse(dao.insertBatch(List.of(grupo(2, "Menudeo"), grupo(2, "Menudeo")), session));
		// The second batch repeats id 2, so its two rows cannot both be stored; group 1 read back
		// afterwards shows the earlier row survived.
		assertEquals("Mayoreo", dao.getById_2(1, session).getNombre());
	}

	/**
	 * Builds a group with only the id and name, the two fields these tests set and compare.
	 */
	private static PoliticaGrupoTO grupo(int id, String nombre) {
		PoliticaGrupoTO grupo = new PoliticaGrupoTO();
		grupo.setIdPoliticaGrupo(id);
		grupo.setNombre(nombre);
		return grupo;
	}

	@Test
	void sucursalesSegunAccesoLogico() {
		SucursalDAOImp dao = new SucursalDAOImp();
		SucursalTO nueva = new SucursalTO();
		nueva.setSucursal("Sucursal Norte");
		nueva.setDireccion(new DireccionDTO());
		nueva.setMatriz(false);
		nueva.setIdAlmacen(1);
		nueva.getDireccion().setCalle("Av. Universidad");
		nueva.getDireccion().setCodigoPostal("66450");
		nueva.getDireccion().getPais().setidPais(1);
		nueva.getDireccion().getEstado().setidEstado(19);
		nueva.getDireccion().getMunicipio().setidMunicipio(1);
		// The address carries only the ids of country, state and municipality set above; the
		// branch is not the head office.
		ResultadoWS alta = dao.insertSucursal(nueva, session);
		assertEquals(1, alta.getResultado());

		// The administrator sees only the branches given to him (the seeded head office) until the
		// new one is added to his logical access.
		assertEquals(Arrays.asList("Matriz"), nombres(dao.getSucursalesByIdEmpresa(true, session)));
		// Without the access filter both rows come back: the seeded head office and the new
		// branch.
		assertEquals(2, dao.getSucursalesByIdEmpresa(false, session).size());
		// Grants user 1 the new branch, keyed by the id the insert returned.
		new AccesoLogicoDAOImp().insert(new AccesoLogico(1, EntidadAccesoLogico.SUCURSAL, alta.getValor()), session);
		assertEquals(Arrays.asList("Matriz", "Sucursal Norte"), nombres(dao.getSucursalesByIdEmpresa(true, session)));
		// The grants come back as branch ids in this order: the seeded one, then the new one.
		assertEquals(Arrays.asList(1, alta.getValor()), new AccesoLogicoDAOImp().getByUsuario(1, EntidadAccesoLogico.SUCURSAL, session));
	}

	private static List<String> nombres(List<SucursalTO> sucursales) {
		// Sorting the names makes the comparisons independent of the order in which the DAO
		// returns branches.
		return sucursales.stream().map(SucursalTO::getSucursal).sorted().collect(Collectors.toList());
	}
}
