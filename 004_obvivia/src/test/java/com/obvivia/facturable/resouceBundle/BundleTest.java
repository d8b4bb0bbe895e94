package com.obvivia.facturable.resouceBundle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Bundle.get looks up texts by the enum keys of DaosBundle and ConstantesBundle.
 */
class BundleTest {

	@Test
	void textosDelBundle() {
		// Read as UTF-8 (UTF8Control), so accents come through.
		assertEquals("El registro se guardó correctamente", Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		assertEquals("facturacion@localhost", Bundle.get(ConstantesBundle.EMAIL_FACTURABLE));
		// A key without text is returned as the key; a null bundle gives an empty string.
		assertEquals(DaosBundle.DOCUMENTO_NO_DELETE.getKey(), Bundle.get(DaosBundle.DOCUMENTO_NO_DELETE));
		assertEquals("", Bundle.get(null));
	}
}
