package com.obvivia.facturable.inboxes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.inboxes.vo.Notificacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.utils.scripts.DatabaseUtilities;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Inbox messages of the company database (db/core-empresa.sql + db/base-empresa.sql) in the local
 * MariaDB.
 */
class FacturableInboxBLImpTest {

	static final String DB = "obvivia_inbox_test";
	static DBSessionTO session;

	/**
	 * The database is dropped and created again on each run, so the test starts empty. The first
	 * connection names no database because it may not exist yet.
	 */
	@BeforeAll
	static void baseDeDatos() throws Exception {
		String url = "jdbc:mysql://127.0.0.1:3306/%s?useSSL=false&allowPublicKeyRetrieval=true";
		try (Connection conn = DriverManager.getConnection(String.format(url, ""), "app", "app123"); Statement st = conn.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB);
		}
		try (Connection conn = DriverManager.getConnection(String.format(url, DB), "app", "app123")) {
			for (String script : Arrays.asList("/db/core-empresa.sql", "/db/base-empresa.sql")) {
				new DatabaseUtilities().ejecutaScript(new InputStreamReader(FacturableInboxBLImpTest.class.getResourceAsStream(script), StandardCharsets.UTF_8), conn, false, false);
			}
		}
		session = new DBSessionTO();
		session.setIdEmpresa(1);
		// User 5 is the recipient of the first notification, so only that message is in this
		// session's inbox.
		session.setIdUsuario(5);
		session.setDbDireccion("127.0.0.1:3306");
		session.setDbNombre(DB);
		session.setDbUsuario("app");
		session.setDbPassword("app123");
	}

	@Test
	void notificaLeeYDesactiva() {
		FacturableInboxBLImp bl = new FacturableInboxBLImp();
		// This is the overload with a priority, and that priority is read back below.
		assertEquals(1, bl.notificar(TipoMensaje.AVISO, 5, new Notificacion("Folios", "Quedan 10 folios de la serie A"), Prioridad.PRIORIDAD_ALTA, session).getResultado());
		// A message for another user is not in this user's inbox.
		bl.notificar(TipoMensaje.AVISO, 6, new Notificacion("Otro", "Para otro usuario"), session);

		List<FacturableInboxTO> sinLeer = bl.getAllMensajes(false, session);
		assertEquals(1, sinLeer.size());
		FacturableInboxTO mensaje = sinLeer.get(0);
		assertEquals("Folios", mensaje.getAsunto());
		assertEquals(Prioridad.PRIORIDAD_ALTA, mensaje.getPrioridad());
		assertEquals(TipoMensaje.AVISO, mensaje.getTipo());

		// Marking it read moves the message from the unread list (false) to the read list (true).
		bl.setLeido(mensaje.getIdMensaje(), session);
		assertTrue(bl.getAllMensajes(false, session).isEmpty());
		assertEquals(1, bl.getAllMensajes(true, session).size());

		// After deactivation the overload without the flag returns nothing, read or not.
		bl.desactivar(mensaje.getIdMensaje(), session);
		assertTrue(bl.getAllMensajes(session).isEmpty());
	}
}
