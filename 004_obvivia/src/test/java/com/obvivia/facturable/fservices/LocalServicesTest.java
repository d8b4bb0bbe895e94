package com.obvivia.facturable.fservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.fservices.domain.contabilidad.MesReporte;
import com.obvivia.facturable.fservices.domain.ventas.ClienteRapido;
import com.obvivia.facturable.local.services.LocalContabilidadService;
import com.obvivia.facturable.local.services.LocalVentasService;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Local* services of local mode run in-process on the company database of the session that
 * the login keeps in the Shiro session (here a company database in the local MariaDB with the
 * accounting and sales tables).
 */
class LocalServicesTest {

	@BeforeAll
	static void sesion() throws Exception {
		// BaseDatosContable.empresa gives a company database with the accounting tables. The sales
		// script is then loaded on top of it, so LocalVentasService finds its tables.
		DBSessionTO session = BaseDatosContable.empresa("obvivia_fsvc_local_test");
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/obvivia_fsvc_local_test?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123")) {
			new DatabaseUtilities().ejecutaScript(new InputStreamReader(LocalServicesTest.class.getResourceAsStream("/db/sales-empresa.sql"), StandardCharsets.UTF_8), conn, false, false);
		}
		// There is no login here. The company session is put straight into the Shiro session under
		// "dbSession", the key the services look up.
		SecurityUtils.setSecurityManager(new DefaultSecurityManager());
		SecurityUtils.getSubject().getSession().setAttribute("dbSession", session);
	}

	/** Leaves no subject or security manager behind for the tests that start the application. */
	@AfterAll
	static void cierra() {
		// Clears the subject bound to this thread. Without it, a later getSubject here would still
		// return this one.
		ThreadContext.remove();
		SecurityUtils.setSecurityManager(null);
	}

	@Test
	void cierresDeEjercicio() throws Exception {
		BaseDatosContable.ejecuta("obvivia_fsvc_local_test",
				"INSERT INTO tblEjercicio (idEjercicio, Ejercicio, idEmpresa, mesesActivos, mesesConsulta, idEstatus) VALUES (7, 2026, 1, '00000000000000000000', '00000000000000000000', 1)");
		LocalContabilidadService service = new LocalContabilidadService();
		EjercicioTO ejercicio = service.getEjercicio(7);
		assertEquals(2026, ejercicio.getEjercicio().intValue());

		// Worked example: closing January ("1") and March ("3") sets the first and third
		// characters to '1', which gives "1010" followed by sixteen zeros.
		ResultadoWS rw = service.saveCierresEjercicio(ejercicio, List.of(new MesReporte("Enero", "1"), new MesReporte("Marzo", "3")));
		assertTrue(rw.isSuccess(), rw.getMensaje());
		assertEquals("10100000000000000000", service.getEjercicio(7).getMesesActivos());
	}

	@Test
	void clienteRapidoPorRfc() {
		LocalVentasService service = new LocalVentasService();
		ClienteRapido cliente = new ClienteRapido();
		cliente.setRazonSocial("Abarrotes Uno");
		cliente.setRfc("AUN010101AB1");
		cliente.setEmail("uno@example.com");
		ResultadoWS alta = service.saveClienteRapido(cliente);
		assertTrue(alta.isSuccess(), alta.getMensaje());

		ClienteRapido otraVez = new ClienteRapido();
		otraVez.setRazonSocial("Abarrotes Uno y Dos");
		otraVez.setRfc("AUN010101AB1");
		// A second quick client with the same RFC updates the existing one. It keeps the same id
		// and takes the new business name.
		assertEquals(alta.getValor(), service.saveClienteRapido(otraVez).getValor());
		ClienteEdicionVO guardado = service.getClienteById(alta.getValor());
		assertEquals("Abarrotes Uno y Dos", guardado.getRazonSocial());
	}
}
