package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

/**
 * All three criteria are Strings and stay null unless filled reflectively.
 */
public class FiltroProveedorVO {
	private String cuentaContable;
	private String razonSocial;
	private String rfc;

	public String getCuentaContable() {
		return cuentaContable;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public String getRfc() {
		return rfc;
	}
}
