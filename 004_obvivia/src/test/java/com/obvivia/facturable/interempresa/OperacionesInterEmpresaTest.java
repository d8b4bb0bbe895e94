package com.obvivia.facturable.interempresa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.interempresa.dao.OperacionesInterEmpresaDao;
import com.obvivia.facturable.interempresa.dao.OperacionesInterEmpresaRTDao;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresa;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresaRT;
import com.obvivia.facturable.interempresa.domain.TipoLimite;
import com.obvivia.facturable.interempresa.domain.TipoOperacion;
import com.obvivia.facturable.interempresa.services.AgendaFacturaGlobalBorradorProcess;
import com.obvivia.facturable.scheduler.remote.RemoteRunner;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.BaseDatosVentas;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Inter-company transfers: the configured relation of a company and the scheduled transfers that
 * stay pending until processed, and the scheduled draft of the global invoice, on a company
 * database in the local MariaDB.
 */
class OperacionesInterEmpresaTest {

	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosVentas.empresa("obvivia_interempresa_test");
		BaseDatosVentas.ejecuta(session, "INSERT INTO operaciones_interempresa (empresa_id, empresa_destino_id, tipo_operacion, tipo_limite, limite) VALUES (1, 2, 1, 1, 5000)");
	}

	@Test
	void relacionConfigurada() {
		OperacionInterEmpresa op = new OperacionesInterEmpresaDao().getOperacionByTipo(TipoOperacion.TRASPASO_POS, session);
		assertEquals(2, op.getEmpresaDestinoId());
		assertEquals(0, new BigDecimal("5000").compareTo(op.getLimite()));
		assertEquals(null, new OperacionesInterEmpresaDao().getOperacionByTipo(TipoOperacion.TRASPASO_REMISION, session));
	}

	@Test
	void traspasoProgramadoPendienteHastaProcesarse() {
		OperacionesInterEmpresaRTDao dao = new OperacionesInterEmpresaRTDao();
		OperacionInterEmpresaRT op = new OperacionInterEmpresaRT();
		op.setEmpresaOrigenId(1);
		op.setEmpresaDestinoId(2);
		op.setTipoLimite(TipoLimite.FIJO);
		op.setLimite(new BigDecimal("1500"));
		op.setFecha(LocalDateTime.now().withNano(0));
		op.setUsuarioId(1);
		op.setRango(new RangoFechasVO(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 31)));
		op.setId(dao.insert(op, session).getValor());

		List<OperacionInterEmpresaRT> pendientes = dao.getOperacionesByTipo(TipoOperacion.TRASPASO_POS, session);
		assertEquals(1, pendientes.size());
		assertEquals(LocalDate.of(2024, 1, 1), pendientes.get(0).getRango().getFechaInicial().toLocalDate());
		dao.actualizaProcesado(op, session);
		assertTrue(dao.getOperacionesByTipo(TipoOperacion.TRASPASO_POS, session).isEmpty());
		assertEquals(op.getId(), dao.getOperacionById(op, session).getId());
	}

	/** A finished POS sale of 100 captured by user 1. */
	static String venta(String folio, boolean facturaGlobal) {
		return "INSERT INTO pos_ventas (folio, tipo, fecha, subtotal, descuento, descuentopartidas, impuestos, total, saldo_pendiente, estatus, user_captura_id, factura_global, tipoCambio) "
				+ "VALUES ('" + folio + "', 1, now(), 100, 0, 0, 0, 100, 0, 2, 1, " + facturaGlobal + ", 1)";
	}

	static String tareas() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + session.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery("select group_concat(concat(clase_tarea, '.', metodo_tarea, '(', payload, ')')) from tareas_asincronas")) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	void facturaGlobalBorradorAgendadaSoloConVentasSinFacturar() throws Exception {
		// The remote scheduler runs the process of every active CRON entry due today.
		BaseDatosVentas.ejecuta(session, "INSERT INTO procesos_asincronos (nombre, clase, tipo_disparador, disparador) VALUES ('Factura global', '" + AgendaFacturaGlobalBorradorProcess.class.getName() + "', 1, '0 0 * * * ?')",
				venta("V1", true));
		new RemoteRunner().run(session);
		assertEquals(null, tareas());

		BaseDatosVentas.ejecuta(session, venta("V2", false));
		new RemoteRunner().run(session);
		assertEquals("com.obvivia.facturable.interempresa.services.FacturacionService.generaFacturaGlobal(false)", tareas());
	}
}
