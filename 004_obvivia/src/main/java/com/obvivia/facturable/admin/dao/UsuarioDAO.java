/*
 * Declares the data-access contract for administrative user accounts: lookups by id, user name,
 * company, client or office, plus inserts, updates, deactivation and deletion. Read methods return
 * UsuarioAdminTO objects or lists of them, while write methods report their outcome through a
 * ResultadoWS instead of a plain value.
 */
package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface UsuarioDAO {
	public abstract UsuarioAdminTO getUsuarioByIdPadre(UsuarioAdminTO e);
	public abstract boolean existe(String usuario);
	public abstract UsuarioAdminTO getUsuarioById(int idUsuario);
	public abstract UsuarioAdminTO getUsuarioByUsuario(String usuario);
	public abstract String getEmailDespachoByUsuario(String usuario);
	public abstract List<UsuarioAdminTO> getUsuariosById(UsuarioAdminTO idUsuario);
	/**
	 * The trailing varargs lets callers pass zero or more TipoUsuarioAdmin values after the
	 * company id; with none given, the array is empty rather than null.
	 */
	public abstract List<UsuarioAdminTO> getUsuariosActivos(int idEmpresa,TipoUsuarioAdmin ... tipos);
	public abstract List<UsuarioAdminTO> getUsuariosActivosYInactivos(int idEmpresa);
	/**
	 * Overloads the String variant above; this one takes a transfer object and returns a list
	 * instead of a single user.
	 */
	public abstract List<UsuarioAdminTO> getUsuarioByUsuario(UsuarioAdminTO usuario);
	public abstract List<UsuarioAdminTO> getUsuariosBySearch(UsuarioAdminTO usuario);
	public abstract UsuarioAdminTO getUsuarioAdministradorByIdEmpresa(int idEmpresa);
	public abstract ResultadoWS insertUsuario(UsuarioAdminTO e);
	public abstract ResultadoWS updateUsuario(UsuarioAdminTO e);
	public abstract ResultadoWS deleteUsuario(int idUsuario);
	public abstract UsuarioAdminTO validaUsuario(UsuarioAdminTO e);
	public abstract ResultadoWS updateNombre(UsuarioAdminTO e);
	public abstract ResultadoWS updatePassword(UsuarioAdminTO e);
	public abstract ResultadoWS updateClaveCorta(UsuarioAdminTO e);
	public abstract ResultadoWS updateReset(int idUsuario);
	public abstract ResultadoWS desactivarUsuario(String usuario);
	public abstract String getEmailClienteByUsuario(String usuario);
	public abstract List<UsuarioAdminTO> getContadoresByDespacho(int idDespacho);
	public abstract UsuarioAdminTO getUsuarioPrincipalByIdCliente(int idCliente);
	public abstract UsuarioAdminTO getUsuarioPrincipalByIdDespacho(int idDespacho);
	public abstract String getEmailByIdUsuario(int usuario);
	/**
	 * The return type is the Boolean wrapper, so callers that unbox it should allow for a null
	 * result.
	 */
	public abstract Boolean isTipoByIdUsuario(TipoUsuarioAdmin tipoUsuario,int usuario);

}
