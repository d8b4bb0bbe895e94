/*
 * Creates one company database in @BeforeAll with payment account 1, shared by all tests. The
 * reconciliation test inserts reconciliations and their detail rows through the DAOs and reads the
 * totals back. The electronic banking test saves and then removes a service on account 1 through
 * BancaElectronicaEmpresaBLImp. The last two tests use no database and check the screen row
 * wrapper and the mapping of audit codes.
 */
package com.obvivia.facturable.cuentasPago;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.facturable.bancaelectronica.blImp.BancaElectronicaEmpresaBLImp;
import com.obvivia.facturable.bancaelectronica.enums.ConfiguracionBancaElectronicaBanregio;
import com.obvivia.facturable.bancaelectronica.enums.TipoBancaElectronica;
import com.obvivia.facturable.bancaelectronica.to.ConfigBancaElectronicaEmpresaTO;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.cuentasPago.daoimp.ConciliacionBancariaDAOImp;
import com.obvivia.facturable.cuentasPago.daoimp.ConciliacionBancariaDetalleDAOImp;
import com.obvivia.facturable.cuentasPago.enums.EstatusMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaTO;
import com.obvivia.facturable.cuentasPago.vo.ConciliacionBancariaSaldosVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaDetalleConciliacionBancariaVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.Submodulo;
import com.obvivia.facturable.fservices.domain.tesoreria.DetalleConciliacionBancariaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Treasury on a company database: the reconciliation of a bank account (credited and in-transit
 * totals of its latest reconciliation) and the electronic banking service of an account with its
 * settings.
 */
class TesoreriaTest {

	static final String DB = "obvivia_tesoreria_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// Account 1 is the one the database tests reference through idCuentaPagoConciliada and
		// idCuentaPago.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblcuentaspago (idCuenta, id, tipo, cuentaPago, clabe, descripcion, activo) "
				+ "VALUES (1, 1, 1, '0123456789', '058320000000000011', 'Cuenta operativa', 1)");
	}

	/**
	 * Builds one detail row dated 31 March 2024 in currency 1 with no reference; the ingreso flag
	 * and the status decide which total it counts toward.
	 */
	private static ConciliacionBancariaDetalleTO detalle(int idConciliacion, String importe, boolean ingreso, EstatusMovimientoCuenta estatus) {
		ConciliacionBancariaDetalleTO d = new ConciliacionBancariaDetalleTO();
		d.setIdConciliacionBancaria(idConciliacion);
		d.setImporte(new BigDecimal(importe));
		d.setIngreso(ingreso);
		d.setEstatus(estatus);
		d.setFecha(LocalDateTime.of(2024, 3, 31, 12, 0));
		d.setDescripcion("movimiento");
		d.setIdMoneda(1);
		d.setIdReferencia(0);
		return d;
	}

	/**
	 * Inserts a 2024 reconciliation of account 1 for the given month, dated the 28th of that
	 * month, asserts success and returns the new id.
	 */
	private static int concilia(int mes) {
		ConciliacionBancariaTO c = new ConciliacionBancariaTO();
		c.setIdCuentaPagoConciliada(1);
		c.setAnioConciliado(2024);
		c.setMesConciliado(mes);
		c.setFecha(LocalDateTime.of(2024, mes, 28, 10, 0));
		c.setUsuario("tesorero");
		ResultadoWS rw = new ConciliacionBancariaDAOImp().insert(c, session);
		assertEquals(1, rw.getResultado());
		return rw.getValor();
	}

	@Test
	void conciliacionDeLaCuenta() {
		// Four movements: 1000 income credited, 200 expense in transit, 300 expense credited and
		// 50 income pending.
		int marzo = concilia(3);
		ConciliacionBancariaDetalleDAOImp detalles = new ConciliacionBancariaDetalleDAOImp();
		assertEquals(1, detalles.insert(detalle(marzo, "1000.00", true, EstatusMovimientoCuenta.ACREDITADO), session).getResultado());
		detalles.insert(detalle(marzo, "200.00", false, EstatusMovimientoCuenta.TRANSITO), session);
		detalles.insert(detalle(marzo, "300.00", false, EstatusMovimientoCuenta.ACREDITADO), session);
		detalles.insert(detalle(marzo, "50.00", true, EstatusMovimientoCuenta.PENDIENTE), session);

		ConciliacionBancariaDAOImp dao = new ConciliacionBancariaDAOImp();
		// The lookup by account, year and month finds the March reconciliation just created.
		assertEquals(marzo, dao.getConciliacionBancaria(1, 2024, 3, session).getIdConciliacionBancaria());
		// Totals follow the rows: credited income 1000, income in transit 0, credited expenses
		// 300, expenses in transit 200; the pending 50 counts in none of the four.
		ConciliacionBancariaSaldosVO saldos = dao.getSaldosUltimaConciliacionBancaria(1, session);
		assertEquals(0, new BigDecimal("1000").compareTo(saldos.getTotalIngresosAcreditados()));
		assertEquals(0, BigDecimal.ZERO.compareTo(saldos.getTotalIngresosEnTransito()));
		assertEquals(0, new BigDecimal("300").compareTo(saldos.getTotalEgresosAcreditados()));
		assertEquals(0, new BigDecimal("200").compareTo(saldos.getTotalEgresosEnTransito()));

		// only the latest reconciliation counts, and one without movements has no balances
		concilia(4);
		assertNull(dao.getSaldosUltimaConciliacionBancaria(1, session));
	}

	@Test
	void bancaElectronicaDeLaCuenta() {
		CuentaPagoBancaElectronicaVO cuenta = new CuentaPagoBancaElectronicaVO();
		cuenta.setIdCuentaPago(1);
		// Account 1 gets the service type by its id and is marked active.
		cuenta.setTipoBancaElectronica(TipoBancaElectronica.BANREGIO.getId());
		cuenta.setBancaElectronicaActiva(true);
		// One setting, keyed by the NO_CLIENTE config name, with value 778899.
		ConfigBancaElectronicaEmpresaTO noCliente = new ConfigBancaElectronicaEmpresaTO();
		noCliente.setParametro(ConfiguracionBancaElectronicaBanregio.NO_CLIENTE.getConfig());
		noCliente.setValor("778899");
		cuenta.setConfiguracionesBancaElectronica(new ArrayList<>(Arrays.asList(noCliente)));

		BancaElectronicaEmpresaBLImp bl = new BancaElectronicaEmpresaBLImp();
		// Saving an active service creates the company's service record for account 1 together
		// with its settings.
		assertEquals(1, bl.guardarBancasElectronicas(new ArrayList<>(Arrays.asList(cuenta)), session).getResultado());

		// The id found through the account leads to the full record, whose service type and stored
		// setting are checked.
		int id = bl.getBancaElectronicaByIdCuentaPago(1, session).getIdBancaElectronicaEmpresa();
		BancaElectronicaEmpresaVO banca = bl.getBancaElectronicaEmpresaByIdBancaElectronicaEmpresa(id, session);
		assertEquals(TipoBancaElectronica.BANREGIO, TipoBancaElectronica.getTipoBancaElectronica(banca.getIdBancaElectronica()));
		// getConfiguracion finds the value by the same parameter key that was saved.
		assertEquals("778899", banca.getConfiguracion(ConfiguracionBancaElectronicaBanregio.NO_CLIENTE.getConfig()));

		// switching the service off removes it from the account
		cuenta.setBancaElectronicaActiva(false);
		// The same VO is saved again with the active flag off; afterwards the account lookup
		// returns null.
		assertEquals(1, bl.guardarBancasElectronicas(new ArrayList<>(Arrays.asList(cuenta)), session).getResultado());
		assertNull(bl.getBancaElectronicaByIdCuentaPago(1, session));
	}

	/** Clearing the other flags of a row, as the reconciliation screen does, keeps its status. */
	@Test
	void desmarcarOtrosEstatusConservaElDelMovimiento() {
		ResultadoBusquedaDetalleConciliacionBancariaVO detalle = new ResultadoBusquedaDetalleConciliacionBancariaVO();
		detalle.setEstatus(EstatusMovimientoCuenta.TRANSITO);
		// The row wraps the detail VO, and the test checks the wrapped detail's status after the
		// two setters.
		DetalleConciliacionBancariaVO fila = new DetalleConciliacionBancariaVO(detalle);
		// Setting pendiente and acreditado to false must not move the status away from TRANSITO.
		fila.setPendiente(false);
		fila.setAcreditado(false);
		assertEquals(EstatusMovimientoCuenta.TRANSITO, detalle.getEstatus());
	}

	/** The audit of a reconciliation, stored as module and number, reads back as the reconciliation. */
	@Test
	void auditoriaDeConciliacionSeLeeComoConciliacion() {
		// Audit records store module and submodule numbers; the treasury module's number with 2
		// must map to CONCILIACION_BANCARIA.
		assertEquals(Submodulo.CONCILIACION_BANCARIA, Submodulo.fromInt(Modulo.TESORERIA.getInt(), 2));
	}
}
