/*
 * Maps base permissions to their permission strings, from the "*" wildcard to the admin-prefixed
 * ones.
 */
package com.obvivia.facturable.fx.domain.permisos;

public enum PermisosBase {
	
	TODO("*"),
	CONFIGURACION("admin:configuracion"),
	USUARIOS("admin:usuarios"),
	EMPRESA("admin:empresa");
	
	private String permiso;
	
	private PermisosBase(String permiso) {
		this.permiso = permiso;
	}
	
	public String getPermiso() {
		return permiso;
	}
}
