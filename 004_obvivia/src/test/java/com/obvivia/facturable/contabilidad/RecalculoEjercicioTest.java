package com.obvivia.facturable.contabilidad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Recalculation across fiscal years: January takes its opening balances from the highest month of
 * the previous year, its closing period (20) included, adds the affected entries of the month and
 * rolls the result into the later months that already have balances.
 */
class RecalculoEjercicioTest {

	static final String DB = "obvivia_recalculo_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// Years 1 (2023) and 2 (2024). Account 1 closes 2023 at 500 in month 12 and at 700 in
		// closing period 20. February 2024 already has 50 in debits. Entry DI-1 is affected in
		// January 2024 with a 100 debit to account 1.
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) VALUES "
						+ "(1, 1, 2023, '1111111111111', '1111111111111', 1, 1), (2, 1, 2024, '1111111111111', '1111111111111', 1, 1)",
				"INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, activo) VALUES (1, 1, 'DI', 'Diario', 3, 1)",
				"INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
						+ "(1, 1, 0, '102-01', 'Bancos', 1, 1, 1, 1), (2, 1, 0, '301-01', 'Capital', 2, 1, 1, 1)",
				"INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
						+ "(1, 1, 12, 1, 0, 500, 0, 500), (1, 1, 20, 1, 500, 200, 0, 700), (1, 2, 2, 1, 0, 50, 0, 50)",
				"INSERT INTO tblPoliza (idPoliza, numero, idEjercicio, mes, dia, descripcion, cargo, abono, idTipoPoliza, idEmpresa, procesado, activo, tipoPoliza, numeroPoliza) "
						+ "VALUES (1, 'DI-1', 2, 1, 5, 'Aportacion', 100, 100, 1, 1, 1, 1, 'DI', 1)",
				"INSERT INTO tblMovimiento (idPoliza, noMovimiento, idCuenta, cargo, abono, idMoneda, tipoDeCambio, activo) VALUES "
						+ "(1, 1, 1, 100, 0, 1, 1, 1), (1, 2, 2, 0, 100, 1, 1, 1)");
	}

	private static BigDecimal[] saldo(int idEjercicio, int mes, int idCuenta) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123");
				ResultSet rs = c.createStatement().executeQuery("SELECT saldoInicial, cargos, abonos, saldoFinal FROM tblCuentaContableSaldo WHERE idEjercicio = "
						+ idEjercicio + " AND mes = " + mes + " AND idCuenta = " + idCuenta)) {
			assertTrue(rs.next(), "the account has a balance row for the month");
			return new BigDecimal[] { rs.getBigDecimal(1), rs.getBigDecimal(2), rs.getBigDecimal(3), rs.getBigDecimal(4) };
		}
	}

	/**
	 * Compared with compareTo so that 700 and 700.00 count as equal.
	 */
	private static void igual(String esperado, BigDecimal valor) {
		assertEquals(0, new BigDecimal(esperado).compareTo(valor), esperado + " <> " + valor);
	}

	@Test
	void eneroPartedelCierreDelEjercicioAnterior() throws Exception {
		ResultadoWS rw = new CuentaContableSaldoBLImp().recalcularSaldosCuentasContables(2, 1, session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		BigDecimal[] enero = saldo(2, 1, 1);
		// January opens from period 20 (700), not month 12 (500): the highest month of 2023 wins.
		igual("700", enero[0]);
		igual("100", enero[1]);
		// 700 + 100 = 800.
		igual("800", enero[3]);
		// February already had balances: it opens with January's final balance
		igual("800", saldo(2, 2, 1)[0]);
		// 800 + 50 in debits = 850.
		igual("850", saldo(2, 2, 1)[3]);
	}

	@Test
	void balanzaAcumulativaCuentaSinMovimientoEnElEjercicioPedido() {
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setIdEjercicio(2);
		filtro.setFiltroMeses("3");
		filtro.setIdReporte(ReporteContable.BALANZA_COMPROBACION_ACUMULATIVO.getId());
		// No account has a balance in March: each one is added with zeros, in year 2
		List<BalanzaCuentaTO> balanza = new CuentaContableSaldoBLImp().getBalanzaSaldos(filtro, session);
		// Both accounts appear even though neither has a balance in March.
		assertEquals(2, balanza.size());
		for (BalanzaCuentaTO cuenta : balanza) {
			assertEquals(2, cuenta.getIdEjercicio(), cuenta.getNoCuenta());
		}
	}

	@Test
	void validacionDetectaSaldosQueNoCuadranEnNegativo() throws Exception {
		// Year 3, June: only the credit balance of Capital, with no debit against it
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblCuentaContableSaldo (idEmpresa, idEjercicio, mes, idCuenta, saldoInicial, cargos, abonos, saldoFinal) VALUES "
				+ "(1, 3, 6, 2, -300, 0, 0, -300)");
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
		filtro.setIdEjercicio(3);
		filtro.setFiltroMeses("6");
		// The -300 opening on its own cannot balance. The test takes resultado 1 as the mismatch
		// being found.
		assertEquals(1, new CuentaContableSaldoBLImp().getValidacionSaldosMes(filtro, session).getResultado());
	}
}
