package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.dao.UsuarioExternoDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.UsuarioExternoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.UsuarioExternoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class UsuarioExternoBLImp extends AbstractBL {

	/**
	 * Succeeds when an active external user of the company has this user name and password;
	 * the result carries its id.
	 */
	public ResultadoWS autenticar(UsuarioExternoTO usuario, DBSessionTO session) {
		UsuarioExternoDAO dao = new UsuarioExternoDAOImp();
		try {
			// The given entity is the filter. When several rows match, the first one's id is
			// returned.
			List<UsuarioExternoTO> usuarios = dao.getByEntity(usuario, session);
			if (usuarios != null && !usuarios.isEmpty()) {
				return new ResultadoWS(1, usuarios.get(0).getIdUsuarioExterno(), "");
			}
		} catch (NotSupportedOperation e) {
			// NotSupportedOperation from the DAO becomes a failed result carrying its message
			// instead of propagating.
			return new ResultadoWS(0, 0, e.getMessage());
		}
		return new ResultadoWS(0, 0, "Usuario o contraseña incorrectos");
	}
}
