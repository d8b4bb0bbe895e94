package com.obvivia.facturable.fx.domain.permisos;

/**
 * Permission strings for inventory, all under the "inventarios:" prefix.
 */
public enum PermisosInventarios {
	
	TODO("inventarios:*"),
	MOVIMIENTOS_ALMACEN("inventarios:movimientos");
	
	private String permiso;
	
	private PermisosInventarios(String permiso) {
		this.permiso = permiso;
	}
	
	public String getPermiso() {
		return permiso;
	}

}
