/*
 * Contract for logging a user in and for checking a permission on behalf of admin credentials or a
 * security code.
 */
package com.obvivia.facturable.fx.services;

import com.obvivia.facturable.fx.security.LoginException;

public interface ILoginService {
	boolean login(String usuario, String password) throws LoginException;

	boolean autorize(String usuario, String password, String permiso);
	boolean autorize(String code, int empresaId, String permiso);
}
