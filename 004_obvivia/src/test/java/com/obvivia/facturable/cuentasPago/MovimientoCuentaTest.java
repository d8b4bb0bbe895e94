package com.obvivia.facturable.cuentasPago;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.comprobantesFiscales.blImp.MovimientoCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimiento;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.fservices.TesoreriaService;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Movements of the company's bank accounts through the treasury service: a transfer between its
 * own accounts moves both balances and is listed among the origin account's payments; a transfer
 * that cannot complete leaves no movement and no balance changed.
 */
class MovimientoCuentaTest {

	/**
	 * Both tests share this one database, so the origin account's payments are counted across the
	 * class.
	 */
	static final String DB = "obvivia_movimientos_test";
	static DBSessionTO session;
	static int origen;
	static int destino;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// The starting balances fix the transfer test's numbers: moving 500 leaves 2000 - 500 =
		// 1500 and 100 + 500 = 600.
		origen = cuenta("1111", "2000.00");
		destino = cuenta("2222", "100.00");
	}

	private static int cuenta(String numero, String saldo) {
		CuentaPagoVO c = new CuentaPagoVO();
		// The id given here is not what identifies the account: the helper returns the id that the
		// insert reports in getValor.
		c.setId(1);
		c.setTipo(TipoCuentaPago.EMPRESA);
		c.setIdSucursal(0);
		c.setMoneda(Moneda.PESO_MEXICANO);
		c.setCuentaPago(numero);
		c.setDescripcion("Cuenta " + numero);
		c.setPredeterminada(false);
		c.setSaldo(new BigDecimal(saldo));
		c.setGenerarCuentaContable(false);
		ResultadoWS rw = new CuentaPagoBLImp().insertCuentaPagoVO(c, session);
		// The service's message becomes the failure text, so a refused insert shows why it was
		// refused.
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		return rw.getValor();
	}

	/**
	 * This always moves from the origin account; a test that needs another source overrides it
	 * afterwards.
	 */
	private static MovimientoCuentaTO traspaso(int idDestino, String importe) {
		MovimientoCuentaTO m = new MovimientoCuentaTO();
		m.setIdCuentaPagoOrigen(origen);
		m.setIdCuentaPagoDestino(idDestino);
		m.setImporte(new BigDecimal(importe));
		m.setDescripcion("Traspaso a inversiones");
		m.setMoneda(Moneda.PESO_MEXICANO);
		m.setTipoCambio(BigDecimal.ONE);
		m.setFecha(LocalDateTime.now());
		m.setTipo(TipoMovimientoCuenta.ENTRE_CUENTAS_PROPIAS);
		return m;
	}

	/**
	 * The balance is read back from the database, not from the object built in setup.
	 */
	private static BigDecimal saldo(int idCuenta) {
		return new CuentaPagoBLImp().getById(idCuenta, session).getSaldo();
	}

	/**
	 * The transfer must succeed, move both balances, and then show up as exactly one payment of
	 * the origin account.
	 */
	@Test
	void traspasoEntreCuentasPropias() {
		TesoreriaService tesoreria = new TesoreriaService();
		ResultadoWS rw = tesoreria.saveMovimientoEntreCuentas(traspaso(destino, "500.00"), session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		// BigDecimal is compared with compareTo because equals also compares scale, and "1500" and
		// "1500.00" would then differ.
		assertEquals(0, new BigDecimal("1500").compareTo(saldo(origen)));
		assertEquals(0, new BigDecimal("600").compareTo(saldo(destino)));

		// The range runs from yesterday to tomorrow, so a move stamped now falls inside it however
		// the bounds are treated.
		List<MovimientoCuentaTO> pagos = tesoreria.searchMovimientos(TipoMovimiento.EGRESO, new CuentaPagoBLImp().getById(origen, session),
				LocalDate.now().minusDays(1), LocalDate.now().plusDays(1), session);
		assertEquals(1, pagos.size());
		assertEquals(rw.getValor(), pagos.get(0).getIdMovimientoCuenta());
		assertEquals(TipoMovimientoCuenta.ENTRE_CUENTAS_PROPIAS, pagos.get(0).getTipo());

		// A transfer to an account that does not exist is rolled back whole.
		assertEquals(0, tesoreria.saveMovimientoEntreCuentas(traspaso(999, "200.00"), session).getResultado());
		// The failed transfer to id 999 leaves the origin at 1500 and its payments still at one.
		assertEquals(0, new BigDecimal("1500").compareTo(saldo(origen)));
		assertEquals(1, tesoreria.searchMovimientos(TipoMovimiento.EGRESO, new CuentaPagoBLImp().getById(origen, session),
				LocalDate.now().minusDays(1), LocalDate.now().plusDays(1), session).size());
	}

	/**
	 * Its own accounts keep these moves out of the origin account, whose payment count the other
	 * test expects to be one.
	 */
	@Test
	void movimientosHastaHoyIncluyenLosDeHoy() {
		TesoreriaService tesoreria = new TesoreriaService();
		int propia = cuenta("3333", "800.00");
		MovimientoCuentaTO m = traspaso(cuenta("4444", "0.00"), "100.00");
		// The origin is replaced because traspaso always sets the class's shared origin account.
		m.setIdCuentaPagoOrigen(propia);
		assertEquals(1, tesoreria.saveMovimientoEntreCuentas(m, session).getResultado());
		// A range that ends today lists the moves made today.
		assertEquals(1, new MovimientoCuentaBLImp().getMovimientos(false, propia, LocalDate.now(), LocalDate.now(), session).size());
	}
}
