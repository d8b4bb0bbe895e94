/*
 * Authenticates a SecurityCodeAutenticator by its code alone, matching it against the clave of
 * users held in CacheAutorizacion, with no password or database read. On a match, the principals
 * hold the code and the UsuarioAdminTO under NAME, which FacturableCacheAutorizer uses to read the
 * user back; the code is also the credential.
 */
package com.obvivia.facturable.fx.security;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.fx.caching.CacheAutorizacion;

import java.util.List;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.SimplePrincipalCollection;

public class FacturableCodeCacheRealm implements Realm {

	public static final String NAME = "FacturableCodeCacheRealm";
		
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean supports(AuthenticationToken authenticationToken) {		
		// Every token is accepted here, but getAuthenticationInfo casts to
		// SecurityCodeAutenticator, so any other token type ends in ClassCastException.
		return true;
	}

	@Override
	public AuthenticationInfo getAuthenticationInfo(AuthenticationToken authenticationToken)throws AuthenticationException {
		SecurityCodeAutenticator upToken = (SecurityCodeAutenticator) authenticationToken;
		String username =  upToken.getCode();
		upToken.getEmpresaId();

		List<UsuarioAdminTO> usarios = CacheAutorizacion.INSTANCE.getUsuarios();
		if(usarios == null) {
			throw new AccountException("No se pudo obtener la lista de usuarios");
		}

		// Takes the first user whose clave equals the code; users with a null clave are skipped.
		UsuarioAdminTO user = usarios.stream()
				.filter(x -> x.getClave() !=null && x.getClave().equals(username))
				.findFirst()
				.orElse(null);

		if(user == null) {
			throw new AccountException("El usuario no existe: " + username);
		}
		
		SimplePrincipalCollection principals = new SimplePrincipalCollection();

		principals.add(username,this.getName());
		principals.add(user,this.getName());

		SimpleAuthenticationInfo info = new SimpleAuthenticationInfo(principals, username);
		return info;
	}


}
