package com.obvivia.facturable.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Company, user and DOF exchange-rate upkeep through the administration BLs, on the test
 * administration database that AdminCatalogosTest prepares; this test's client, company, users
 * and rates use their own ids and dates.
 */
class EmpresaUsuariosDofTest {

	@BeforeAll
	static void baseDeDatos() throws Exception {
		// Reuses AdminCatalogosTest's setup so this class also works when run alone. The admin
		// scripts therefore run again here.
		AdminCatalogosTest.baseDeDatos();
		String url = "jdbc:mysql://127.0.0.1:3306/" + FacturableProperties.INSTANCE.DB_NAME_ADMIN + "?useSSL=false&allowPublicKeyRetrieval=true";
		try (Connection conn = DriverManager.getConnection(url, "app", "app123"); Statement st = conn.createStatement()) {
			// Users go before the company and the client, children before parents, so each run
			// starts from a client with no users.
			st.execute("DELETE FROM tblUsuario WHERE IdPadre = 77 AND tipoPadre = 1");
			st.execute("DELETE FROM tblEmpresa WHERE IdEmpresa = 77");
			st.execute("DELETE FROM tblCliente WHERE IdCliente = 77");
			// Clears the whole date range, so the only rates present are the two inserted below.
			st.execute("DELETE FROM tipo_cambio_dof WHERE fecha BETWEEN '2020-01-01' AND '2020-01-10'");
			// One user seat bought by the client.
			st.execute("INSERT INTO tblCliente (IdCliente, RFC, RazonSocial, NumeroUsuarios) VALUES (77, 'XAXX010101000', 'CLIENTE PRUEBA', 1)");
			st.execute("INSERT INTO tblEmpresa (IdEmpresa, idCliente, RFC, RazonSocial) VALUES (77, 77, 'XAXX010101000', 'EMPRESA PRUEBA')");
			// Only Friday's and Monday's rates are seeded. The weekend has no row, which
			// tipoDeCambioDof relies on.
			st.execute("INSERT INTO tipo_cambio_dof (fecha, tipo_cambio) VALUES ('2020-01-03', 18.876000), ('2020-01-06', 18.901200)");
		}
	}

	@Test
	void empresaSeActualizaYValidaSuCorreo() {
		EmpresaBLImp bl = new EmpresaBLImp();
		EmpresaTO empresa = bl.getEmpresaById(77);
		empresa.setRazonSocial("EMPRESA PRUEBA SA");
		empresa.setEmail("facturas@prueba.mx");
		assertEquals(1, bl.updateEmpresa(empresa).getResultado());
		assertEquals("EMPRESA PRUEBA SA", bl.getEmpresaById(77).getRazonSocial());
		assertEquals("facturas@prueba.mx", bl.getCorreoElectronico(77));

		// A new company with an invalid e-mail is refused before anything is written.
		empresa.setEmail("facturación@prueba");
		ResultadoWS alta = bl.insertEmpresa(empresa);
		assertEquals(0, alta.getResultado());
		assertEquals("El correo electrónico no es válido: facturación@prueba", alta.getMensaje());
	}

	@Test
	void usuariosHastaElLimiteDelCliente() {
		UsuarioBLImp bl = new UsuarioBLImp();
		UsuarioAdminTO nuevo = usuario("capturista@prueba.mx");
		// The message is the assertion text, so a refused insert shows its reason.
		ResultadoWS alta = bl.insertUsuario(nuevo);
		assertEquals(1, alta.getResultado(), alta.getMensaje());
		// The client's only seat is taken.
		assertEquals("Llegó al limite de usuarios", bl.insertUsuario(usuario("otro@prueba.mx")).getMensaje());

		// getValor of the insert result is the new user's id, which updatePassword and
		// deleteUsuario need.
		nuevo.setIdUsuario(alta.getValor());
		nuevo.setPassword("nueva456");
		bl.updatePassword(nuevo);
		assertNotNull(bl.validaUsuario(usuario("capturista@prueba.mx", "nueva456")));
		// After updatePassword the old password no longer validates.
		assertNull(bl.validaUsuario(usuario("capturista@prueba.mx", "clave123")));

		assertEquals(1, bl.deleteUsuario(alta.getValor(), null).getResultado());
		// A deactivated user can no longer log in.
		assertNull(bl.validaUsuario(usuario("capturista@prueba.mx", "nueva456")));
	}

	@Test
	void tipoDeCambioDof() {
		DofBLImp dof = new DofBLImp();
		LocalDate viernes = LocalDate.of(2020, 1, 3);
		// BigDecimal.equals compares the scale too, so the expected value keeps the six decimals
		// the rate was stored with.
		assertEquals(new BigDecimal("18.876000"), dof.getTipoCambioFecha(viernes, false));
		// No publication on Saturday; with anterior, Friday's rate applies.
		assertNull(dof.getTipoCambioFecha(viernes.plusDays(1), false));
		assertEquals(new BigDecimal("18.876000"), dof.getTipoCambioFecha(viernes.plusDays(1), true));
		// On Monday the rate of the day before (Sunday, so Friday's) applies.
		assertEquals(new BigDecimal("18.876000"), dof.getTipoCambioDiaAnterior(viernes.plusDays(3), true));
	}

	private static UsuarioAdminTO usuario(String usuario) {
		return usuario(usuario, "clave123");
	}

	private static UsuarioAdminTO usuario(String usuario, String password) {
		UsuarioAdminTO to = new UsuarioAdminTO();
		to.setUsuario(usuario);
		to.setPassword(password);
		to.setNombre("Capturista");
		// IdPadre 77 with tipoPadre 1 ties the user to client 77, whose single seat the limit
		// check counts. The setup deletes by the same pair.
		to.setIdTipoUsuario(10);
		to.setIdPadre(77);
		to.setTipoPadre(1);
		to.setActivo(true);
		return to;
	}
}
