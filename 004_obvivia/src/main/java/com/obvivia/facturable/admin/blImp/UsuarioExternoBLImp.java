/*
 * Thin business layer over UsuarioExternoDAOImp for authenticating into a DBSessionTO and for
 * checking whether an external user exists for a company id.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.UsuarioExternoDAOImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class UsuarioExternoBLImp {
	
	public DBSessionTO getDBSessionByAuthentication(String usuario, String password){
		// A new DAO is created on each call, so nothing is kept between calls.
		UsuarioExternoDAOImp dao = new UsuarioExternoDAOImp();
		return dao.getDBSessionByAuthentication(usuario, password);
	}
	
	public boolean validaUsuario(String usuario, String password) {
		
		return false;
	}
	
	public Boolean existe(Integer idEmpresa) {
		UsuarioExternoDAOImp dao = new UsuarioExternoDAOImp();
		return dao.existe(idEmpresa);
	}

}
