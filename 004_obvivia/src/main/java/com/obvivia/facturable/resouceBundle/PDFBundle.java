/*
 * Supplies short keys such as br and total, resolved through ResourceBundleUtil.getString. A
 * missing entry returns the key itself, e.g. total.
 */
package com.obvivia.facturable.resouceBundle;

public enum PDFBundle implements IBundle{
	
	BR("br"),
	FONT_SIZE_1("fontSize1"),
	SUBTOTAL("subtotal"),
	DESCUENTO("descuento"),
	TOTAL("total"),
	CONCEPTO_PARCIALIDAD("conceptoParcialiad");
	
	private final String key;
	
	private PDFBundle(String key) {
		this.key = key;
	}
	
	@Override
	public String getKey() {
		return key;
	}

}
