package com.obvivia.facturable.contabilidad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.blImp.CentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableSaldoBLImp;
import com.obvivia.facturable.contabilidad.blImp.EjercicioBLImp;
import com.obvivia.facturable.contabilidad.blImp.MovimientoBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaBLImp;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.contabilidad.to.MovimientoTO;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.contabilidad.vo.CuentaContableImportacionVO;
import com.obvivia.facturable.fservices.helpers.ImportacionPolizasHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Journal entries (pólizas) of a fiscal year on a company database: an entry is affected only when
 * its debits equal its credits and its month is open; affecting it moves the balances of its
 * accounts, which the month recalculation rebuilds from the affected entries; closing a month
 * stops further entries in it.
 */
class PolizaContableTest {

	/**
	 * Every test in the class shares this database and whatever rows the other tests leave in it.
	 */
	static final String DB = "obvivia_polizas_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		// The company database is created first. The scripts then add the sales, inventory and CFD
		// tables that the entry and search queries read.
		session = BaseDatosContable.empresa(DB);
		BaseDatosContable.script(DB, "/db/sales-empresa.sql");
		BaseDatosContable.script(DB, "/db/inventory-empresa.sql");
		BaseDatosContable.script(DB, "/db/cfd-empresa.sql");
		// Fiscal year 1 (2024) has all twelve months open. folioPolizaContabLen 3 pads searched
		// entry numbers to three digits, as the DIFERENCIA_TC test expects.
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblEjercicio (idEjercicio, idEmpresa, ejercicio, mesesActivos, mesesConsulta, idEstatus, activo) "
						+ "VALUES (1, 1, 2024, '111111111111', '111111111111', 1, 1)",
				"INSERT INTO tblTipoPoliza (idTipoPoliza, idEmpresa, clave, descripcion, tipoSAT, activo) VALUES (1, 1, 'DI', 'Diario', 3, 1)",
				"INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES "
						+ "(1, 1, 0, '102-01', 'Bancos', 1, 1, 1, 1), (2, 1, 0, '401-01', 'Ventas', 2, 1, 1, 1)",
				"INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('folioPolizaContabLen', '3', 1)");
	}

	/**
	 * Inserts an empty entry and returns its id. The number must have three characters before its
	 * digits: "DI-12" gives numeroPoliza 12. Totals start at zero and are recalculated when the
	 * entry is affected.
	 */
	private static int poliza(String numero, int mes) {
		PolizaTO p = new PolizaTO();
		p.setNumero(numero);
		p.setNumeroPoliza(Integer.parseInt(numero.substring(3)));
		p.setTipoPoliza("DI");
		p.setIdEjercicio(1);
		p.setMes(mes);
		p.setDia(15);
		p.setDescripcion("Venta de contado");
		p.setCargo(BigDecimal.ZERO);
		p.setAbono(BigDecimal.ZERO);
		p.setIdTipoPoliza(1);
		p.setIdEmpresa(1);
		ResultadoWS rw = new PolizaBLImp().insert(p, session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		return rw.getValor();
	}

	private static void movimiento(int idPoliza, int idCuenta, String cargo, String abono) {
		MovimientoTO m = new MovimientoTO();
		m.setIdPoliza(idPoliza);
		m.setIdCuenta(idCuenta);
		m.setCargo(new BigDecimal(cargo));
		m.setAbono(new BigDecimal(abono));
		m.setIdMoneda(1);
		m.setTipoCambio(BigDecimal.ONE);
		assertEquals(1, new MovimientoBLImp().insert(m, session).getResultado());
	}

	/**
	 * Totals are recalculated first, so movements added since the last attempt count in the
	 * balance check. Setting PROCESADA is the request to affect the entry.
	 */
	private static ResultadoWS afecta(int idPoliza) {
		PolizaBLImp bl = new PolizaBLImp();
		bl.calcularTotalesPoliza(idPoliza, session);
		PolizaTO p = bl.getById(idPoliza, session);
		p.setProcesado(EstatusPoliza.PROCESADA.getId());
		return bl.procesar(p, session);
	}

	private static BigDecimal[] saldo(int idCuenta, int mes) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123");
				ResultSet rs = c.createStatement().executeQuery("SELECT cargos, abonos FROM tblCuentaContableSaldo WHERE idCuenta = " + idCuenta + " AND mes = " + mes)) {
			assertTrue(rs.next(), "the account has a balance row for the month");
			return new BigDecimal[] { rs.getBigDecimal(1), rs.getBigDecimal(2) };
		}
	}

	private static int valor(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB + "?useSSL=false&allowPublicKeyRetrieval=true", "app", "app123");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			assertTrue(rs.next());
			return rs.getInt(1);
		}
	}

	@Test
	void afectaPolizaCuadradaYMueveSaldos() throws Exception {
		int id = poliza("DI-1", 3);
		movimiento(id, 1, "1160.00", "0");
		movimiento(id, 2, "0", "1000.00");

		// 1160 in debits against 1000 in credits is refused, and nothing is affected.
		ResultadoWS descuadrada = afecta(id);
		assertEquals(0, descuadrada.getResultado());
		assertTrue(descuadrada.getMensaje().contains("no est\u00e1 cuadrada"), descuadrada.getMensaje());

		// The extra 160 credit makes 1000 + 160 = 1160, equal to the debits.
		movimiento(id, 2, "0", "160.00");
		ResultadoWS cuadrada = afecta(id);
		assertEquals(1, cuadrada.getResultado(), cuadrada.getMensaje());
		assertEquals(EstatusPoliza.PROCESADA.getId(), new PolizaBLImp().getById(id, session).getProcesado());
		assertEquals(0, new BigDecimal("1160").compareTo(saldo(1, 3)[0]));
		assertEquals(0, new BigDecimal("1160").compareTo(saldo(2, 3)[1]));

		// the month recalculation rebuilds the balances from the affected entries
		BaseDatosContable.ejecuta(DB, "UPDATE tblCuentaContableSaldo SET cargos = 0, abonos = 0 WHERE mes = 3");
		// Recalculates year 1, month 3.
		assertEquals(1, new CuentaContableSaldoBLImp().recalcularSaldosCuentasContables(1, 3, session).getResultado());
		assertEquals(0, new BigDecimal("1160").compareTo(saldo(1, 3)[0]));
		assertEquals(0, new BigDecimal("1160").compareTo(saldo(2, 3)[1]));
	}

	private static PolizaTO busqueda(int mes, int dia) {
		PolizaTO f = new PolizaTO();
		f.setIdEjercicio(1);
		f.setMes(mes);
		f.setDia(dia);
		f.setDia2(0);
		f.setOrigenPoliza(0);
		return f;
	}

	@Test
	void buscaPorFechaDeCreacionDeUnDia() throws Exception {
		int id = poliza("DI-3", 5);
		// The time is mid-morning, so the one-day search on fechaCreacion must match the whole
		// day, not only its midnight.
		BaseDatosContable.ejecuta(DB, "UPDATE tblPoliza SET fechaCreacion = '2024-05-20 10:30:00' WHERE idPoliza = " + id);
		PolizaTO f = busqueda(5, 20);
		f.setCampoFiltro("fechaCreacion");
		List<ResultadoBusquedaPolizaContableVO> r = new PolizaBLImp().getPolizasContablesBySearch(f, session);
		assertTrue(r.stream().anyMatch(p -> p.getIdPoliza() == id));
	}

	@Test
	void buscaDiferenciaCambiaria() throws Exception {
		int id = poliza("DI-4", 6);
		movimiento(id, 1, "175.00", "0");
		// The movement is tied to CFDI 7, whose exchange rate is 17.5, and the entry is marked
		// affected directly.
		BaseDatosContable.ejecuta(DB, "UPDATE tblMovimiento SET origenPoliza = 1, idOrigen = 7 WHERE idPoliza = " + id,
				"UPDATE tblPoliza SET procesado = 1 WHERE idPoliza = " + id,
				"INSERT INTO tblCfd (IdCfd, IdMoneda, tipoCambio) VALUES (7, 1, 17.5)");
		PolizaTO f = busqueda(6, 0);
		f.setFiltroEspecial("DIFERENCIA_TC");
		List<ResultadoBusquedaPolizaContableVO> r = new PolizaBLImp().getPolizasContablesBySearch(f, session);
		assertEquals(1, r.size());
		// The result shows the type key and the number zero-padded to three digits with no dash:
		// "DI-4" is listed as DI004.
		assertEquals(String.format("DI%03d", valor("SELECT numeroPoliza FROM tblPoliza WHERE idPoliza = " + id)), r.get(0).getNumero());
	}

	@Test
	void noAfectaEnMesCerrado() {
		EjercicioTO cierre = new EjercicioTO();
		cierre.setIdEjercicio(1);
		// The fourth character is 0, so April is closed. It stays closed for the rest of the
		// class; only this test uses month 4.
		cierre.setMesesActivos("111011111111");
		assertEquals(1, new EjercicioBLImp().updateCierres(cierre, session).getResultado());
		int id = poliza("DI-2", 4);
		movimiento(id, 1, "50.00", "0");
		movimiento(id, 2, "0", "50.00");
		ResultadoWS rw = afecta(id);
		assertEquals(0, rw.getResultado());
		assertTrue(rw.getMensaje().contains("mes ya est\u00e1 cerrado"), rw.getMensaje());
	}

	/** Deleting an affected entry unaffects it and deactivates it together with its movements. */
	@Test
	void eliminaPolizaAfectadaConSusMovimientos() throws Exception {
		int id = poliza("DI-3", 5);
		movimiento(id, 1, "80.00", "0");
		movimiento(id, 2, "0", "80.00");
		assertEquals(1, afecta(id).getResultado());
		// Only active movements are counted. The rows remain in the table, deactivated.
		assertEquals(1, new PolizaBLImp().deletePoliza(id, true, session).getResultado());
		assertEquals(0, valor("SELECT COUNT(*) FROM tblMovimiento WHERE activo = 1 AND idPoliza = " + id));
	}

	/** A movement added ahead of an existing one with a cheque leaves that cheque single. */
	@Test
	void movimientoNuevoNoDuplicaChequeDelExistente() throws Exception {
		int id = poliza("DI-4", 5);
		movimiento(id, 1, "90.00", "0");
		int idMovimiento = valor("SELECT idMovimiento FROM tblMovimiento WHERE idPoliza = " + id);
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblChequePoliza (idMovimiento, noCheque, ctaOrigen, idBanco, fecha, importe, beneficiario) "
				+ "VALUES (" + idMovimiento + ", '101', '0123', 1, '2024-05-15', 90, 'Caja')");
		List<MovimientoPolizaTO> movimientos = new MovimientoBLImp().getMovimientosFullByIdPoliza(id, session);
		MovimientoPolizaTO nuevo = new MovimientoPolizaTO();
		// Id 0 marks the movement as new, to be inserted.
		nuevo.getMovimiento().setIdMovimiento(0);
		nuevo.getMovimiento().setIdPoliza(id);
		nuevo.getMovimiento().setIdCuenta(2);
		nuevo.getMovimiento().setAbono(new BigDecimal("90.00"));
		nuevo.getMovimiento().setIdMoneda(1);
		nuevo.getMovimiento().setTipoCambio(BigDecimal.ONE);
		// Placed first so the new movement is processed before the one that holds the cheque.
		movimientos.add(0, nuevo);
		assertEquals(1, new PolizaContableBLImp().insertTablasRelacionadasPoliza(movimientos, session).getResultado());
		assertEquals(2, valor("SELECT COUNT(*) FROM tblMovimiento WHERE activo = 1 AND idPoliza = " + id));
		assertEquals(1, valor("SELECT COUNT(*) FROM tblChequePoliza WHERE idMovimiento = " + idMovimiento));
	}

	@Test
	void consultaLasCuentasImportadas() {
		ArrayList<CuentaContableImportacionVO> importadas = new ArrayList<>();
		for (int id : new int[] { 1, 2 }) {
			CuentaContableImportacionVO cuenta = new CuentaContableImportacionVO();
			cuenta.setIdCuenta(id);
			importadas.add(cuenta);
		}
		assertEquals(2, new CuentaContableBLImp().getCuentasContablesImpostadas(importadas, session).size());
	}

	@Test
	void filtroAuxiliarSoloConCuentasDeLaEmpresa() throws Exception {
		// Account 3 belongs to company 2 and must stay out of the filter. The filter lists the
		// matching account ids in order, separated by commas.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) "
				+ "VALUES (3, 2, 0, '105-01', 'Clientes otra empresa', 1, 1, 1, 1)");
		String filtro = new CuentaContableBLImp().generarFiltroCuentasAuxiliar(1, 2, session);
		assertEquals(Arrays.asList(1, 2), Arrays.stream(filtro.split(",")).map(Integer::valueOf).collect(Collectors.toList()));
	}

	@Test
	void centrosDeCostoPadreSinRepetirNiNulos() throws Exception {
		// Center 1 has a NULL parent, which must end the chain without adding an entry. The list
		// runs from the center itself up to its parent.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblCentroCosto (idCentro, claveCC, descripcion, idCentroPadre, activo, idEmpresa) VALUES "
				+ "(1, 'ADM', 'Administracion', NULL, 1, 1), (2, 'ADM-V', 'Ventas', 1, 1, 1)");
		List<Integer> ids = new ArrayList<>();
		for (CentroCostoTO centro : new CentroCostoBLImp().getCentrosCostosPadre(2, session))
			ids.add(centro == null ? null : centro.getIdCentro());
		assertEquals(List.of(2, 1), ids);
	}

	@Test
	void importacionRechazaDiaQueNoExisteEnElMes(@TempDir Path folder) throws Exception {
		// This configuration names the sections of the import file. The file below opens with the
		// "polizas" section.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblconfiguracion (parametro, valor, IdEmpresa) VALUES ('importarCuentasContablesCfg', 'polizas|movimientos', 1)");
		StorageRequest archivo = new StorageRequest(folder.toString()).setFileName("polizas.csv");
		Path ruta = Paths.get(archivo.getPathForFileSystem());
		Files.createDirectories(ruta.getParent());
		// February 31st: the file is refused before anything is saved
		Files.write(ruta, List.of("polizas", "1,2024,2,31,Diario,Venta,Contado"));
		assertFalse(new ImportacionPolizasHelper().importar(archivo, session).isExitosa());
		// Nothing from the file reached month 2.
		assertEquals(0, valor("SELECT COUNT(*) FROM tblPoliza WHERE mes = 2"));
	}
}
