package com.obvivia.facturable.fx.domain.permisos;

/**
 * Permission strings for sales; entries ending in ":*" cover the more specific entries that share
 * their prefix.
 */
public enum PermisosVenta {
	
	TODO("ventas:*"),
	PV("ventas:pv:*"),
	PV_CAPTURA("ventas:pv:captura"),
	PV_CAJA("ventas:pv:caja"),
	PV_CORTE("ventas:pv:corte"),
	FACTURACION("ventas:facturacion:*"),
	EMISION("ventas:facturacion:emision"),
	COBRANZA("ventas:facturacion:cobranza"),
	CANCELACION("ventas:facturacion:cancelacion");
	
	private String permiso;
	
	private PermisosVenta(String permiso) {
		this.permiso = permiso;
	}
	
	public String getPermiso() {
		return permiso;
	}

}
