/*
 * Lists the three ways a supplier credit is settled, with ids 1–3 and display values; fromInt
 * converts a stored id back.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoAcreditacionProveedor {
	
	PAGO(1, "Pago"), COMPENSACION(2, "Compensación"), BONIFICACION_CONTABLE(3, "Bonificación Contable");
	
	private final int tipo;
	private final String valor;
	
	private TipoAcreditacionProveedor(Integer tipo, String valor) {
		this.tipo = tipo;
		this.valor = valor;
	}

	public int getTipo() {
		return tipo;
	}

	public String getValor() {
		return valor;
	}
	
	public static TipoAcreditacionProveedor fromInt(int tipo) {
		switch (tipo) {
			case 1:
				return PAGO;
			case 2:
				return COMPENSACION;
			case 3:
				return BONIFICACION_CONTABLE;
			default:
				// Any other id, such as 0, returns null rather than a default entry, so callers
				// must check the result.
				return null;
		}
	}
}
