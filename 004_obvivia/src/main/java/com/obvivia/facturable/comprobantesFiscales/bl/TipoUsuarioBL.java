package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.PermisoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoUsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface TipoUsuarioBL {

	ArrayList<TipoUsuarioTO> getTipoUsuariosById(TipoUsuarioTO tipoUsuario, DBSessionTO session);

	ArrayList<TipoUsuarioTO> getTipoUsuariosBySearch(TipoUsuarioTO tipoUsuario, DBSessionTO session);

	/**
	 * Insert and update take the permission list together with the user type. Delete takes only
	 * the user type.
	 */
	ResultadoWS insertTipoUsuario(TipoUsuarioTO tipoUsuario, ArrayList<PermisoTO> permisos, DBSessionTO session);

	ResultadoWS updateTipoUsuario(TipoUsuarioTO tipoUsuario, ArrayList<PermisoTO> permisos, DBSessionTO session);

	ResultadoWS deleteTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session);
}
