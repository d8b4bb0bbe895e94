package com.obvivia.facturable.contabilidad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.blImp.ReporteAsincronicoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaCierreEjercicioBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusReporteAsincrono;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteAsincronoTO;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoCierreEjercicio;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.vo.CierreEjercicioVO;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes.ProcesaCierreEjercicioAsincrono;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Closing of a fiscal year (the background job ProcesaCierreEjercicioAsincrono): the income-statement
 * accounts are cancelled against the year's result account in a closing entry posted in period 20,
 * whose debits equal its credits; a new close replaces the previous closing entry, and reverting
 * the close removes it and leaves the year pending.
 */
class CierreEjercicioTest {

	/**
	 * Each test class uses its own database name, so classes do not overwrite each other's data.
	 */
	static final String DB = "obvivia_cierre_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		BaseDatosContable.script(DB, "/db/accounting-seed-empresa.sql");
		// mesesActivos holds 20 flags, one per period; the last one (closing period 20) is off
		// until the close opens it. 2024 closes into account 4, '304-01'; 2025 has no result
		// account, which sinCuentaDeResultadosNoSeCierra relies on.
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, idCuentaCierre, activo) VALUES "
						+ "(1, 1, 2024, '11111111111111111110', '11111111111111111111', 1, 4, 1), (2, 1, 2025, '11111111111111111110', '11111111111111111111', 1, NULL, 1)",
				// Journal entries numbered automatically within the year (the company's setting).
				"UPDATE tblconfiguracion SET valor = '2' WHERE parametro = 'folioPolizaContabTipo'",
				"INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, editable, activo) VALUES (1, 1, 'DI', 'Diario', 3, 0, 1)",
				// The income statement groups (4 to 8); income and expense rubros in groups 4 and 5.
				"INSERT INTO tblReporteFinanciero (idReporteFinanciero, idEmpresa, nombre) VALUES (2, 1, 'Estado de Resultados')",
				"INSERT INTO tblGrupoRubro (idGrupoRubro, grupo, descripcion) VALUES (4, '4', 'Ingresos'), (5, '5', 'Egresos'), (6, '6', 'Otros'), (7, '7', 'Impuestos'), (8, '8', 'Partidas')",
				"INSERT INTO tblRubroContable (idRubroContable, cveRubro, descripcion, grupo) VALUES (40, 'IN', 'Ventas', '4'), (50, 'GA', 'Gastos', '5')",
				"INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, rubro, nivel, afectable, activo) VALUES "
						+ "(1, 1, 0, '102-01', 'Bancos', 1, 10, 1, 1, 1), (2, 1, 0, '401-01', 'Ventas', 2, 40, 1, 1, 1), "
						+ "(3, 1, 0, '601-01', 'Gastos', 1, 50, 1, 1, 1), (4, 1, 0, '304-01', 'Resultado 2024', 2, 0, 1, 1, 1)",
				// December balances (debit minus credit: credit balances are negative).
				"INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
						+ "(1, 1, 12, 1, 0, 1000, 300, 700), (1, 1, 12, 2, 0, 0, 1000, -1000), (1, 1, 12, 3, 0, 300, 0, 300)");
	}

	/**
	 * Movements of an entry keyed by account id, as [debit, credit]; a second movement on the same
	 * account would overwrite the first.
	 */
	private static Map<Integer, BigDecimal[]> movimientos(int idPoliza) throws Exception {
		Map<Integer, BigDecimal[]> m = new HashMap<>();
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123");
				ResultSet rs = c.createStatement().executeQuery("SELECT idCuenta, cargo, abono FROM tblMovimiento WHERE idPoliza = " + idPoliza)) {
			while (rs.next()) {
				m.put(rs.getInt(1), new BigDecimal[] { rs.getBigDecimal(2), rs.getBigDecimal(3) });
			}
		}
		return m;
	}

	/**
	 * Active entries of year 1 in period 20, that is, its closing entries.
	 */
	private static int polizasDeCierre() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123");
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM tblPoliza WHERE idEjercicio = 1 AND mes = 20 AND activo = 1")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Fails if the close wrote no period-20 row for the account.
	 */
	private static BigDecimal saldoFinal(int idCuenta) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123");
				ResultSet rs = c.createStatement().executeQuery("SELECT saldoFinal FROM tblCuentaContableSaldo WHERE idEjercicio = 1 AND mes = 20 AND idCuenta = " + idCuenta)) {
			assertTrue(rs.next(), "the account has a balance in period 20");
			return rs.getBigDecimal(1);
		}
	}

	/**
	 * compareTo ignores scale, so "0" matches 0.00, which assertEquals on BigDecimal would not.
	 */
	private static void igual(String esperado, BigDecimal valor) {
		assertEquals(0, new BigDecimal(esperado).compareTo(valor), esperado + " <> " + valor);
	}

	@Test
	void cierreDefinitivoConPolizaCuadrada() throws Exception {
		EjercicioBLImp ejercicios = new EjercicioBLImp();
		// Runs the job itself, so the inbox message and the job record checked below are produced
		// as well.
		new ProcesaCierreEjercicioAsincrono().procesaCierreEjercicio(new CierreEjercicioVO(ejercicios.getById(1, session), true, true), session);
		// The job is recorded as done and the user who asked for it is told in the inbox.
		List<FacturableInboxTO> avisos = new FacturableInboxBLImp().getAllMensajes(false, session);
		// Counts every message in the database, so it assumes nothing earlier in this class posted
		// one.
		assertEquals(1, avisos.size());
		assertTrue(avisos.get(0).getMensaje().endsWith("Termin\u00f3 Exitosamente."), avisos.get(0).getMensaje());
		// An empty filter returns all jobs; the first is taken as the only one expected.
		ReporteAsincronoTO trabajo = new ReporteAsincronicoBLImp().getByFiltro(new ReporteAsincronoTO(), session).get(0);
		assertEquals(EstatusReporteAsincrono.GENERADO, trabajo.getEstatus());

		EjercicioTO cerrado = ejercicios.getById(1, session);
		assertEquals(TipoCierreEjercicio.CIERRE_DEFINITIVO.getId(), cerrado.getIdEstatus());
		// The closing period (20) is opened for the closing entry.
		assertEquals("11111111111111111111", cerrado.getMesesActivos());
		Map<Integer, BigDecimal[]> m = movimientos(cerrado.getIdPolizaCierre());
		// Sales (credit nature) are debited, expenses credited, and the result account takes the
		// difference: debits 1000 = credits 300 + 700. The bank account is not touched.
		assertEquals(3, m.size());
		// Sales had a credit balance of 1000 (stored as -1000), so the close debits 1000.
		igual("1000", m.get(2)[0]);
		// Expenses had a debit balance of 300, credited to cancel it.
		igual("300", m.get(3)[1]);
		// The result account takes the difference as profit: 1000 - 300 = 700.
		igual("700", m.get(4)[1]);
		BigDecimal cargos = m.values().stream().map(x -> x[0]).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal abonos = m.values().stream().map(x -> x[1]).reduce(BigDecimal.ZERO, BigDecimal::add);
		// Checks that total debits equal total credits, not the individual lines.
		igual(cargos.toPlainString(), abonos);
		// The affected closing entry leaves the income-statement accounts at zero in period 20 and
		// the year's profit as the credit balance of the result account.
		igual("0", saldoFinal(2));
		igual("0", saldoFinal(3));
		// Credit balances are negative, so a profit of 700 shows as -700.
		igual("-700", saldoFinal(4));
		// The bank's December balance of 700 reaches period 20 unchanged.
		igual("700", saldoFinal(1));

		// A partial close again replaces the closing entry; reverting removes it.
		ResultadoWS rw = new PolizaCierreEjercicioBLImp().generaPolizaContable(cerrado, false, true, session);
		assertEquals("Cierre Parcial de Ejercicio Realizado con Exito.", rw.getMensaje());
		assertEquals(1, polizasDeCierre());
		EjercicioTO parcial = ejercicios.getById(1, session);
		assertEquals(TipoCierreEjercicio.CIERRE_PARCIAL.getId(), parcial.getIdEstatus());

		rw = new PolizaCierreEjercicioBLImp().revertirCierre(parcial, false, false, session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		assertEquals(0, polizasDeCierre());
		assertEquals(TipoCierreEjercicio.EJERCICIO_PENDIENTE.getId(), ejercicios.getById(1, session).getIdEstatus());
	}

	@Test
	void sinCuentaDeResultadosNoSeCierra() {
		EjercicioBLImp ejercicios = new EjercicioBLImp();
		// 2025 has no result account, and the special account to create one under has no ledger account.
		ResultadoWS rw = new PolizaCierreEjercicioBLImp().generaPolizaContable(ejercicios.getById(2, session), true, true, session);
		assertEquals(0, rw.getResultado());
		assertTrue(rw.getMensaje().contains("resultado de ejercicios anteriores"), rw.getMensaje());
		assertEquals(TipoCierreEjercicio.EJERCICIO_PENDIENTE.getId(), ejercicios.getById(2, session).getIdEstatus());
	}
}
