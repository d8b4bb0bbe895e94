/*
 * Copies a UsuarioAdminTO into a new UsuarioTO field by field. The active flag changes form on the
 * way, and a null argument fails with a NullPointerException on the first getter.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.to.UsuarioTO;

public class UsuarioUtils {
	public static UsuarioTO convertUsuarioAdminTOtoUsuarioVO(UsuarioAdminTO usuarioAdminTO) {
		UsuarioTO usuarioTO = new UsuarioTO();
		
		usuarioTO.setIdUsuario(usuarioAdminTO.getIdUsuario());
		usuarioTO.setIdTipoUsuario(usuarioAdminTO.getIdTipoUsuario());
		usuarioTO.setNombre(usuarioAdminTO.getNombre());
		usuarioTO.setUsuario(usuarioAdminTO.getUsuario());
		usuarioTO.setPassword(usuarioAdminTO.getPassword());
		usuarioTO.setResetPassword(usuarioAdminTO.isResetPassword());
		// A true isActivo becomes 1 and false becomes 0, because the target takes the flag as a
		// number.
		usuarioTO.setActivo(usuarioAdminTO.isActivo() ? 1 : 0);
		usuarioTO.setIdPadre(usuarioAdminTO.getIdPadre());
		
		return usuarioTO;
	}
}
