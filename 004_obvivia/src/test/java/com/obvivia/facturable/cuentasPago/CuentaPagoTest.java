/*
 * Both tests share one company database opened once in @BeforeAll, so rows written by one remain
 * visible to the other. The default-flag test creates owner 1's accounts through the helper, and
 * the accounting test inserts its rows under owner 7, which keeps the two owners' defaults apart.
 * Results are read back with getById.
 */
package com.obvivia.facturable.cuentasPago;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.daoimp.CuentaPagoDAOImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Bank accounts of the company: the first account of an owner becomes its default one, a later
 * account marked as default takes the flag from the others, and an opening balance marks the
 * balance as established.
 */
class CuentaPagoTest {

	static final String DB = "obvivia_cuentas_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
	}

	/**
	 * Creates a company account for owner 1 in pesos with no accounting account generated, asserts
	 * success and returns the new id from valor.
	 */
	private static int cuenta(String numero, boolean predeterminada, String saldo) {
		CuentaPagoVO c = new CuentaPagoVO();
		c.setId(1);
		c.setTipo(TipoCuentaPago.EMPRESA);
		c.setIdSucursal(0);
		c.setMoneda(Moneda.PESO_MEXICANO);
		c.setCuentaPago(numero);
		c.setDescripcion("Cuenta " + numero);
		c.setPredeterminada(predeterminada);
		c.setSaldo(new BigDecimal(saldo));
		c.setGenerarCuentaContable(false);
		ResultadoWS rw = new CuentaPagoBLImp().insertCuentaPagoVO(c, session);
		assertEquals(1, rw.getResultado(), rw.getMensaje());
		return rw.getValor();
	}

	@Test
	void cuentaPredeterminadaYSaldoInicial() {
		CuentaPagoBLImp bl = new CuentaPagoBLImp();
		// Inserted with the default flag off, yet it must read back as the default as owner 1's
		// first account; a zero balance leaves saldoEstablecido false.
		int primera = cuenta("1111", false, "0");
		assertTrue(bl.getById(primera, session).getPredeterminada(), "the first account is the default one");
		assertFalse(bl.getById(primera, session).getSaldoEstablecido());

		// A second account marked as default with opening balance 2500.00 becomes the default,
		// gets saldoEstablecido true and clears the flag on the first.
		int segunda = cuenta("2222", true, "2500.00");
		assertTrue(bl.getById(segunda, session).getPredeterminada());
		assertTrue(bl.getById(segunda, session).getSaldoEstablecido());
		assertFalse(bl.getById(primera, session).getPredeterminada(), "the new default takes the flag");
	}

	@Test
	void cuentasContablesSoloDeLaCuentaIndicada() throws Exception {
		// Two accounts of owner 7 are inserted directly, so only the update under test changes
		// them.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblcuentaspago (idCuenta, id, tipo, cuentaPago, activo) VALUES (101, 7, 1, '4444', 1), (102, 7, 1, '5555', 1)");
		CuentaPagoBLImp bl = new CuentaPagoBLImp();
		// Sets accounting accounts 55 and 56 on account 102 only; account 101 must keep 0.
		assertEquals(1, new CuentaPagoDAOImp().updateCuentasContables(102, 55, 56, session).getResultado());
		assertEquals(55, bl.getById(102, session).getIdCuentaContable());
		assertEquals(56, bl.getById(102, session).getIdCuentaContableC());
		assertEquals(0, bl.getById(101, session).getIdCuentaContable(), "the owner's other account is left as it is");
	}
}
