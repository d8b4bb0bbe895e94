/*
 * Integration tests for inter-company operations, run against a company database that
 * BaseDatosVentas creates once before all tests and that every test shares through the static
 * session. They cover the configured operation row and a scheduled transfer record that leaves the
 * pending list once it is marked processed. They also check that the remote runner queues a
 * global-invoice task only when an unbilled sale note exists, and that the task stores an
 * incomplete document. The last test copies a remission into a second company database using the
 * destination's own client id. No test deletes what it inserts, so rows written by one test stay
 * visible to the others in this class.
 */
package com.obvivia.facturable.interempresa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.interempresa.dao.OperacionesInterEmpresaDao;
import com.obvivia.facturable.interempresa.dao.OperacionesInterEmpresaRTDao;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresa;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresaRT;
import com.obvivia.facturable.interempresa.domain.TipoLimite;
import com.obvivia.facturable.interempresa.domain.TipoOperacion;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.enums.TipoReinicioSerie;
import com.obvivia.facturable.folios.vo.FolioVO;
import com.obvivia.facturable.interempresa.services.AgendaFacturaGlobalBorradorProcess;
import com.obvivia.facturable.interempresa.services.FacturacionService;
import com.obvivia.facturable.interempresa.services.TraspasoRemisionService;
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
		session = BaseDatosVentas.empresa("obvivia_interempresa_test", "base-empresa", "inventory-empresa", "cfd-empresa", "accounting-company");
		// The single seeded relation (company 1 to company 2, limit 5000) is the one
		// relacionConfigurada expects to find by type.
		BaseDatosVentas.ejecuta(session, "INSERT INTO operaciones_interempresa (empresa_id, empresa_destino_id, tipo_operacion, tipo_limite, limite) VALUES (1, 2, 1, 1, 5000)");
	}

	@Test
	void relacionConfigurada() {
		OperacionInterEmpresa op = new OperacionesInterEmpresaDao().getOperacionByTipo(TipoOperacion.TRASPASO_POS, session);
		assertEquals(2, op.getEmpresaDestinoId());
		// compareTo ignores scale, so a value read back as 5000.00 still matches, where equals
		// would not.
		assertEquals(0, new BigDecimal("5000").compareTo(op.getLimite()));
		// No relation of the remission type is seeded, so the lookup is expected to return null
		// rather than throw.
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
		// insert returns a wrapper whose getValor() holds the new id. Storing it on op lets
		// actualizaProcesado and getOperacionById target this row.
		op.setId(dao.insert(op, session).getValor());

		// Only unprocessed operations are expected back, so the list holds exactly this one before
		// it is marked processed.
		List<OperacionInterEmpresaRT> pendientes = dao.getOperacionesByTipo(TipoOperacion.TRASPASO_POS, session);
		assertEquals(1, pendientes.size());
		// getFechaInicial() carries a time part that toLocalDate drops, so only the day is
		// compared: 2024-01-01.
		assertEquals(LocalDate.of(2024, 1, 1), pendientes.get(0).getRango().getFechaInicial().toLocalDate());
		dao.actualizaProcesado(op, session);
		assertTrue(dao.getOperacionesByTipo(TipoOperacion.TRASPASO_POS, session).isEmpty());
		// After processing, the row is still found by its id. It only stops appearing in the
		// pending query.
		assertEquals(op.getId(), dao.getOperacionById(op, session).getId());
	}

	/**
	 * Each task becomes one string of the form clase.metodo(clasePayload payload), and the strings
	 * are joined with commas. Over no rows group_concat yields SQL NULL, which getString returns
	 * as null.
	 */
	static final String TAREAS = "select group_concat(concat(clase_tarea, '.', metodo_tarea, '(', clase_payload, ' ', payload, ')')) from tareas_asincronas";

	/** A finished sale note of 100 captured by user 1. */
	static String venta(String folio, boolean facturaGlobal) {
		// The folio is concatenated into the SQL as given, so callers pass plain folios such as
		// V1. The boolean prints as true or false, which MariaDB stores as 1 or 0.
		return "INSERT INTO pos_ventas (folio, tipo, fecha, subtotal, descuento, descuentopartidas, impuestos, total, saldo_pendiente, estatus, user_captura_id, factura_global, tipoCambio) "
				+ "VALUES ('" + folio + "', 4, now(), 100, 0, 0, 0, 100, 0, 2, 1, " + facturaGlobal + ", 1)";
	}

	static String consulta(String sql) throws Exception {
		// Each call opens a fresh connection to the session's database by name and returns only
		// the first column of the first row. The queries used here are aggregates or single-row
		// reads, so rs.next() is expected to find a row.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + session.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	void facturaGlobalBorradorAgendadaSoloConVentasSinFacturar() throws Exception {
		// The remote scheduler runs the process of every active CRON entry due today.
		BaseDatosVentas.ejecuta(session, "INSERT INTO procesos_asincronos (nombre, clase, tipo_disparador, disparador) VALUES ('Factura global', '" + AgendaFacturaGlobalBorradorProcess.class.getName() + "', 1, '0 0 * * * ?')",
				venta("V1", true), venta("P1", false).replace("', 4,", "', 1,"));
		// V1 is in a global invoice already and P1 is a desktop sale, not a sale note: nothing is due.
		new RemoteRunner().run(session);
		// Only V1 (already in a global invoice) and P1 (tipo turned from 4 to 1 by the replace)
		// exist at this point, so no task row is written and TAREAS yields null.
		assertEquals(null, consulta(TAREAS));

		BaseDatosVentas.ejecuta(session, venta("V2", false));
		// V2 is a finished sale note with factura_global false, so this run queues exactly one
		// task, whose payload is the boolean false.
		new RemoteRunner().run(session);
		assertEquals("com.obvivia.facturable.interempresa.services.FacturacionService.generaFacturaGlobal(boolean false)", consulta(TAREAS));

		// The queued task stores the global invoice of the sale notes as a draft document; V1, already
		// in a global invoice, is left out.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, matriz) VALUES (1, 1, 'Matriz', 1)",
				"INSERT INTO tblmoneda (idMoneda, moneda, descripcion, decimales, Activo) VALUES (1, 'MXN', 'Peso mexicano', 2, 1)",
				"INSERT INTO tblFormaDePago (idFormaDePago, FormaDePago, clave, version) VALUES (1, 'Pago en una sola exhibición', 'PUE', 2)",
				"INSERT INTO tblmetododepago (idMetodoDePago, clave, MetodoDePago) VALUES (1, '01', 'Efectivo')",
				"INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('regimenFiscalDefault', '601', 1)",
				"INSERT INTO pos_venta_pagos (venta_id, formapago, monto) SELECT id, 1, 100 FROM pos_ventas");
		// The invoice series F, with an empty mask, is stored in the same company database before
		// the task body is run.
		FolioVO serie = new FolioVO();
		serie.setSerie("F");
		serie.setTipoFolio(TipoFolio.FACTURA);
		serie.setIdRegimen(601);
		serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
		serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
		serie.setMascaraFolio("");
		new FolioBLImp().insertFolio(serie, session);
		// generaFacturaGlobal is called directly, with the same false argument the queued task
		// records, instead of being run from the queue.
		assertTrue(new FacturacionService().generaFacturaGlobal(false, session).isSuccess());
		// The select reads the first tbldocumento row. Its total shows six decimal places, so 100
		// appears as 100.000000, followed by the INCOMPLETA status text.
		assertEquals("100.000000 " + EstatusDocumento.INCOMPLETA.getEstatus(), consulta("select concat(total, ' ', estatus) from tbldocumento"));
	}

	@Test
	void remisionTraspasadaConElClienteDelDestino() throws Exception {
		// The destination already holds the client (same RFC) under another id.
		DBSessionTO destino = BaseDatosVentas.empresa("obvivia_interempresa_destino", "base-empresa", "inventory-empresa", "cfd-empresa", "accounting-company");
		// The template takes the product id. The destination gets id 5 and the source gets id 1,
		// so the ids differ between the companies while the code P1 is the same.
		String producto = "INSERT INTO tblproducto (idProducto, idEmpresa, idTipoProducto, tipo, idMonedaCompra, idMonedaVenta, Producto, Codigo, costoBase, IdUnidad) VALUES (%d, 1, 1, 1, 1, 1, 'Perfil', 'P1', 5, 1)";
		String tipo = "INSERT INTO tbltipoproducto (idTipoProducto, IdEmpresa, TipoProducto) VALUES (1, 1, 'Acero')";
		BaseDatosVentas.ejecuta(destino, "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial) VALUES (3, 1, 'CLI010101AAA', 'Cliente')", tipo, String.format(producto, 5));
		// In the source, client 7 has the same RFC as client 3 in the destination. Remission R1,
		// dated 2024-01-10, falls inside the January range passed to transferir and belongs to
		// branch 2.
		BaseDatosVentas.ejecuta(session, "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial) VALUES (7, 1, 'CLI010101AAA', 'Cliente')",
				"INSERT INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, matriz) VALUES (2, 1, 'Norte', 0)",
				"INSERT INTO tblRemision2 (folio, idCliente, idEstatus, fecha, subtotal, total, idEmpresa, idSucursal) VALUES ('R1', 7, 4, '2024-01-10', 50, 50, 1, 2)",
				"INSERT INTO tblremision2_partida (idRemision, idProducto, codigo, cantidad, precio, importe, descuentoManual, descuentoPoliticas) SELECT idRemision, 1, 'P1', 1, 50, 50, 0, 0 FROM tblRemision2 WHERE folio = 'R1'", tipo, String.format(producto, 1));
		FolioVO serie = new FolioVO();
		serie.setSerie("R");
		serie.setTipoFolio(TipoFolio.REMISION);
		serie.setIdRegimen(601);
		serie.setIdTipoReinicio(TipoReinicioSerie.REINICIO_ANUAL);
		serie.setIdFormatoFolio(TipoFormatoSerie.NUMERICO);
		serie.setMascaraFolio("");
		new FolioBLImp().insertFolio(serie, destino);
		// Only the limit type and a limit of 1000 are set on the operation. R1's total of 50 is
		// below that limit.
		OperacionInterEmpresa op = new OperacionInterEmpresa();
		op.setTipoLimite(TipoLimite.FIJO);
		op.setLimite(new BigDecimal("1000"));

		// The destination has no print format, so only the rows written before its PDF are looked at.
		new TraspasoRemisionService().transferir(new RangoFechasVO(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 31)), op, session, destino);
		// The transfer is judged by the client id on the copied remission: it must be 3, the
		// destination's id for that RFC, and not 7 from the source.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + destino.getDbNombre() + "?useSSL=false", "app", "app123");
				ResultSet rs = conn.createStatement().executeQuery("select idCliente from tblRemision2")) {
			// The destination had no remissions before the transfer, so the first row is the
			// copied one.
			rs.next();
			assertEquals(3, rs.getInt(1));
		}
	}
}
