/*
 * Tests administration queries against the shared admin database in the local MariaDB. One-time
 * setup creates the database if needed, applies two schema scripts, then deletes and re-inserts a
 * fixed set of rows. The tests then check the SAT product/service catalog lookups, the remaining
 * folios per module for one entity, insert/update/delete of a user's security permissions, and
 * that updating one user permission leaves the others alone. The tests share the fixture rows, and
 * each one reads only ids that no other test changes.
 */
package com.obvivia.facturable.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.facturable.admin.blImp.PermisosUsuarioBLImp;
import com.obvivia.facturable.admin.blImp.catsat.CSClaveProdServAdminBLImp;
import com.obvivia.facturable.admin.to.PermisoUsuarioTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.daoImp.VencimientosDaoImp;
import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.empresa.daoimp.UsuarioSeguridadDAOImp;
import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Administration database of the tests (FACTURABLE_CONFIG db.name, created with its seed by
 * .ci/services) with db/base-admin.sql applied, in the local MariaDB; only this test's rows are
 * replaced.
 */
class AdminCatalogosTest {

	/**
	 * Runs once before any test, so it must be static; all tests depend on the rows it leaves
	 * behind.
	 */
	@BeforeAll
	static void baseDeDatos() throws Exception {
		String db = FacturableProperties.INSTANCE.DB_NAME_ADMIN;
		String url = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";
		// Formatting the URL with an empty name connects to the server without choosing a
		// database. This lets the database be created before the second connection selects it.
		try (Connection conn = DriverManager.getConnection(String.format(url, ""), "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("CREATE DATABASE IF NOT EXISTS " + db);
		}
		try (Connection conn = DriverManager.getConnection(String.format(url, db), "app", "app123")) {
			DatabaseUtilities scripts = new DatabaseUtilities();
			// The scripts run in list order, core-admin first, on the same connection.
			for (String script : Arrays.asList("/db/core-admin.sql", "/db/base-admin.sql")) {
				scripts.ejecutaScript(new InputStreamReader(AdminCatalogosTest.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
			// Each DELETE comes before the INSERT on the same ids, so a rerun does not fail on
			// duplicate keys. Module rows use INSERT IGNORE and are kept if already present.
			// Entity 7 gets two live packages in module 1 (100-30=70 and 50-0=50) and an expired
			// one in module 2. Entity 8 gets its own package.
			scripts.ejecutaScript(new StringReader(String.join("\n",
					"DELETE FROM tblcsclaveprodservtipo WHERE idTipo IN (1, 2);",
					"DELETE FROM tblcsclaveprodservdivision WHERE idDivision IN (10, 43, 80);",
					"DELETE FROM tblcsclaveprodserv WHERE clave = '43211500';",
					"DELETE FROM tblfolio WHERE id IN (7, 8);",
					"DELETE FROM tblUsuarioSeguridad WHERE idUsuario = 5;",
					"DELETE FROM tblPermisoUsuario WHERE idUsuario = 6;",
					"INSERT INTO tblPermisoUsuario (idUsuario, IdPermiso, access_level) VALUES (6, 1, 'R'), (6, 2, 'R');",
					"INSERT INTO tblcsclaveprodservtipo (idTipo, clave, descripcion) VALUES (1, 'P', 'Productos'), (2, 'S', 'Servicios');",
					"INSERT INTO tblcsclaveprodservdivision (idDivision, idTipo, clave, descripcion) VALUES (10, 1, '10', 'Material vivo vegetal y animal'), (43, 1, '43', 'Difusión de tecnologías'), (80, 2, '80', 'Servicios de gestión');",
					"INSERT INTO tblcsclaveprodserv (clave, descripcion, idTipo, idDivision, idGrupo, idClase, activo) VALUES ('43211500', 'Computadores', 1, 43, 4321, 432115, 1);",
					"INSERT IGNORE INTO tblModulo2 (idModulo, Nombre) VALUES (1, 'Facturación'), (2, 'Nómina');",
					"INSERT INTO tblfolio (id, idModulo, tipo, consumidos, originales, vencido) VALUES (7, 1, 1, 30, 100, 0), (7, 1, 1, 0, 50, 0), (7, 2, 1, 5, 10, 1), (8, 1, 1, 0, 500, 0);")),
					conn, false, false);
		}
	}

	@Test
	void catalogoClavesSat() {
		CSClaveProdServAdminBLImp bl = new CSClaveProdServAdminBLImp();
		// Only the P and S types are inserted, so an empty filter VO returns exactly those two.
		assertEquals(2, bl.getTiposClaveByEntity(new CSClaveProdServTipoVO()).size());

		CSClaveProdServDivisionVO filtro = new CSClaveProdServDivisionVO();
		filtro.setIdTipo(1);
		// idTipo 1 keeps divisions 10 and 43 and drops 80, which belongs to type 2.
		List<CSClaveProdServDivisionVO> divisiones = bl.getDivisionesClaveByEntity(filtro);
		// The expected order puts 43 before 10, so the result is not sorted ascending by clave.
		assertEquals(Arrays.asList("43", "10"), Arrays.asList(divisiones.get(0).getClave(), divisiones.get(1).getClave()));

		CSClaveProdServVO clave = bl.getByClave("43211500");
		assertEquals("Computadores", clave.getDescripcion());
		assertEquals(43, clave.getIdDivision());
		// An unknown clave yields null rather than an exception.
		assertNull(bl.getByClave("99999999"));
	}

	@Test
	void foliosRestantesPorModulo() {
		List<FoliosRestantesVO> restantes = new VencimientosDaoImp().getFoliosRestantes(7, TipoEntidad.CLIENTE_FACTURABLE);
		// Expired packages do not count, and other entities' packages are not mixed in.
		assertEquals(1, restantes.size());
		assertEquals("Facturación", restantes.get(0).getModulo());
		// 120 is 70 + 50 from entity 7's two unexpired module-1 packages. The expired module-2
		// package and entity 8's 500 are left out.
		assertEquals(120, restantes.get(0).getFolios());
	}

	@Test
	void permisosDeUsuarioPorModulo() throws Exception {
		DBSessionTO session = new DBSessionTO();
		// The session's company id 1 is the one that getById finds below. Querying with 2 finds
		// nothing.
		session.setIdEmpresa(1);
		UsuarioSeguridadDAOImp dao = new UsuarioSeguridadDAOImp();
		UsuarioSeguridadTO permisos = new UsuarioSeguridadTO();
		permisos.setIdUsuario(5);
		permisos.setIdModulo(2);
		permisos.setPermisos("FACTURAS:R");
		// User 5's row was deleted in setup, so this insert does not collide with an earlier run.
		assertEquals(1, dao.insert(permisos, session).getResultado());
		assertEquals("FACTURAS:R", dao.getById(5, 2, 1, session).getPermisos());

		permisos.setPermisos("FACTURAS:RW");
		// The same TO is reused, so update targets the row that insert created for user 5, module
		// 2.
		dao.update(permisos, session);
		assertEquals("FACTURAS:RW", dao.getById(5, 2, 1, session).getPermisos());
		// Another company or module has no permissions; a deleted row is no longer active.
		assertNull(dao.getById(5, 2, 2, session));
		// Deleting at the end leaves user 5 without a row, matching what setup expects on the next
		// run.
		dao.delete(permisos, session);
		assertNull(dao.getById(5, 2, 1, session));
	}

	@Test
	void cambiarUnPermisoNoTocaLosDemas() {
		PermisosUsuarioBLImp bl = new PermisosUsuarioBLImp();
		PermisoUsuarioTO escritura = new PermisoUsuarioTO();
		// Setup gave user 6 permissions 1 and 2, both 'R'. Only permission 2 is updated here.
		escritura.setIdUsuario(6);
		escritura.setIdPermiso(2);
		escritura.setAccess_level("RW");
		assertEquals(1, bl.update(escritura).getResultado());
		UsuarioAdminTO usuario = new UsuarioAdminTO();
		usuario.setIdUsuario(6);
		// Sorting the "id:level" strings makes the check independent of the order the query
		// returns rows.
		assertEquals(List.of("1:R", "2:RW"), bl.getPermisosByUsuario(usuario).stream().map(p -> p.getIdPermiso() + ":" + p.getAccess_level()).sorted().toList());
	}
}
