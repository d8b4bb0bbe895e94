/*
 * Authenticates a SecurityCodeAutenticator by looking up the user with that code in the token's
 * company through UsuarioBLImp. On success it returns the code and the UsuarioAdminTO as
 * principals under NAME, the realm name FacturableAutorizer filters on. getDbSessionEmpresa
 * separately builds a client's database connection description from three sources:
 * ParametrosConexionBL for the connection parameters, LocationUtils for the local folder, and user
 * preferences, falling back to a property, for the server.
 */
package com.obvivia.facturable.fx.security;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.bl.ParametrosConexionBL;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.to.ParametrosConexionTO;
import com.obvivia.facturable.fx.config.ServerConfig;
import com.obvivia.facturable.toolkit.config.LocationUtils;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.prefs.Preferences;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.SimplePrincipalCollection;

public class FacturableCodeRealm implements Realm {
	
	public static final String NAME = "FacturableCodeRealm";
		
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public boolean supports(AuthenticationToken authenticationToken) {		
		// Accepts any token, but the cast in getAuthenticationInfo requires a
		// SecurityCodeAutenticator.
		return true;
	}

	@Override
	public AuthenticationInfo getAuthenticationInfo(AuthenticationToken authenticationToken)throws AuthenticationException {
		SecurityCodeAutenticator upToken = (SecurityCodeAutenticator) authenticationToken;
		String username =  upToken.getCode();
		int idEmpresa = upToken.getEmpresaId();

		UsuarioBLImp bl = new UsuarioBLImp();
		// A null result means no user has this code in company idEmpresa, and the login ends with
		// AccountException.
		UsuarioAdminTO user = bl.getUsuarioByClave(username, idEmpresa);

		if(user == null) {
			throw new AccountException("El usuario no existe: " + username);
		}
		
		SimplePrincipalCollection principals = new SimplePrincipalCollection();

		principals.add(username,this.getName());
		principals.add(user,this.getName());

		SimpleAuthenticationInfo info = new SimpleAuthenticationInfo(principals, username);
		return info;
	}

	public DBSessionTO getDbSessionEmpresa(Integer idCliente, Integer idEmpresa, Integer idUsuario) {
		DBSessionTO resultado = new DBSessionTO();
		ParametrosConexionBL parametrosBL = new ParametrosConexionBLImp();
		
		// Only a positive client id fills the object; for zero or a negative id the DBSessionTO is
		// returned exactly as its constructor left it. A null idCliente throws
		// NullPointerException on unboxing here.
		if(idCliente > 0) {
			ParametrosConexionTO parametros = parametrosBL.getParametrosConexionByCliente(idCliente);
			resultado.setServidor("");
			resultado.setContexto("");			
			
			resultado.setFolderRemoto(parametros.getFolderCliente());
			// The local folder is resolved per company from params.conexion.folderCliente, while
			// the remote folder comes from the client's stored parameters.
			resultado.setFolderLocal(LocationUtils.get("params.conexion.folderCliente", idEmpresa));
			resultado.setDbNombre(parametros.getDbNombre());

			Preferences pref = Preferences.userNodeForPackage(ServerConfig.class);
			// A "dbServidor" entry in the user Preferences node of ServerConfig's package
			// overrides the params.conexion.dbServidor property, which is used only when no
			// preference is stored.
			resultado.setDbDireccion(pref.get("dbServidor", PropUtil.get("params.conexion.dbServidor")));

			resultado.setDbUsuario(parametros.getDbUsuario());
			resultado.setDbPassword(parametros.getDbPassword());
			resultado.setidCliente(idCliente);
			resultado.setIdEmpresa(idEmpresa);
			resultado.setIdUsuario(idUsuario);
		}
		
		return resultado;
	}
}
