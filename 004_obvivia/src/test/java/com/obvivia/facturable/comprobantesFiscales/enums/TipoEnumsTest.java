package com.obvivia.facturable.comprobantesFiscales.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;
import com.obvivia.facturable.empresa.enums.TipoContacto;

import org.junit.jupiter.api.Test;

/**
 * Codes stored in the database: PagosMultiplesDAOImp lists customer payments with
 * tipoPagoMultiple = 1 and supplier payments with 2; DevolucionDao reads tipo_devolucion back,
 * ContactoDAOImp the contact's tipo.
 */
class TipoEnumsTest {

	@Test
	void storedCodesReadBackAsTheirType() {
		assertEquals(TipoPagoMultiple.PAGO_MULTIPLE_CLIENTE, TipoPagoMultiple.fromInt(1));
		assertEquals(TipoPagoMultiple.PAGO_MULTIPLE_PROVEEDOR, TipoPagoMultiple.fromInt(2));
		for (TipoDevolucion tipo : TipoDevolucion.values())
			assertEquals(tipo, TipoDevolucion.fromInt(tipo.getTipo()));
		for (TipoContacto tipo : TipoContacto.values())
			assertEquals(tipo, TipoContacto.fromInt(tipo.getTipo()));
		for (TipoAtributoComplemento tipo : TipoAtributoComplemento.values())
			assertEquals(tipo, TipoAtributoComplemento.getFromInt(tipo.getId()));
		assertNull(TipoPagoMultiple.fromInt(0));
		assertNull(TipoDevolucion.fromInt(0));
	}

	@Test
	void partnerCodeReadsBackAsItsStatus() {
		// LogpartnerDAOImp shows the status a partner code stands for
		assertEquals(EstatusLogPartner.XML_MAL_FORMADO, EstatusLogPartner.getEstatus("301"));
		// and the operation of each logged stamping, cancellation or receipt request
		for (TipoOperacionTimbrado tipo : TipoOperacionTimbrado.values())
			assertEquals(tipo, TipoOperacionTimbrado.fromInt(tipo.getTipo()));
	}
}
