/*
 * Enumerates administrator message keys, grouped by INFO, ERROR and WARN prefixes. Each constant
 * holds its property key and returns it through getKey. Bundle.get recognises this enum type and
 * hands the constant to the matching ResourceBundleUtil.getString overload.
 */
package com.obvivia.facturable.resouceBundle;

public enum AdministratorBundle implements IBundle {
	/**
	 * INFO
	 */
	INFO_VENTA_NO_HAY_MODULOS_PRODUCTO("administrador.info.venta.noHayModulosParaProducto"),
	INFO_PERMISOS_NO_HAY_MODULOS_USUARIO("administrator.info.permisos.noHayModulosParaUsuario"),

	/**
	 * ERRORES
	 */
	ERROR_VENTA_INSERT("administrator.error.venta.insert"),
	ERROR_VENTA_DB_NO_CREADA("administrator.error.venta.dbNoCreada"),
	ERROR_USUARIO_INSERT("administrator.error.usuario.insert"),
	ERROR_USUARIO_INSERT_USUARIO_INVALIDO("administrator.error.usuario.insert.usuarioInvalido"),
	ERROR_USUARIO_EXISTE("administrator.error.usuario.yaExiste"),
	ERROR_USUARIO_INSERT_EMAIL_NO_ENVIADO("administrator.error.usuario.insert.emailNoEnviado"),
	INFO_RESET_PASSWORD_EXITO("administrator.resetPassword.exito"),
	ERROR_USUARIO_PRINCIPAL_NO_ENCONTRADO("administrator.error.usuario.principal.noEncontrado"),
	ERROR_RESET_PASSWORD_USUARIO_NO_ENCONTRADO("administrator.error.resetPassword.usuario.noEncontrado"),
	ERROR_VENTAPRODUCTO_INSERT("administrator.error.ventaproducto.insert"),

	WARN_CONVERTIR_EMPRESA_CON_RELACION_EXISTENTE("administrator.warn.convertirClienteADespacho.relacionExistente"),
	WARN_CONVERTIR_CLIENTE_A_DESPACHO("administrator.warn.convertirClienteADespacho"),
	INFO_CONVERTIR_CLIENTE_A_DESPACHO("administrator.info.convertirClienteADespacho"),

	WARN_VENTA_NO_HAY_PRODUCTOS("administrator.warn.venta.noHayProductos"),
	WARN_VENTA_USUARIO_PRINCIPAL_NO_ENCONTRADO("administrator.warn.venta.usuarioPrincipal.noEncontrado");
	;
	
	/**
	 * Fixed per constant at construction and never reassigned, so getKey always returns the
	 * declared literal.
	 */
	private final String key;
	
	private AdministratorBundle(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}
}
