package com.obvivia.facturable.fx.domain.permisos;

/**
 * Permission strings for purchasing, all under the "compras:" prefix.
 */
public enum PermisosCompras {
	
	TODO("compras:*"),
	REQUISICIONES_ALTA("compras:requisiciones:alta");
	
	private String permiso;
	
	private PermisosCompras(String permiso) {
		this.permiso = permiso;
	}
	
	public String getPermiso() {
		return permiso;
	}

}
