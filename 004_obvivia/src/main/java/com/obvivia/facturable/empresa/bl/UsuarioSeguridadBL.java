package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface UsuarioSeguridadBL {

	/**
	 * Lookup and writes of user security entries, all within the given session.
	 */
	UsuarioSeguridadTO getById(Integer id, DBSessionTO session);

	ArrayList<UsuarioSeguridadTO> getByEntity(UsuarioSeguridadTO entity, DBSessionTO session);

	ResultadoWS insert(UsuarioSeguridadTO entity, DBSessionTO session);

	ResultadoWS update(UsuarioSeguridadTO entity, DBSessionTO session);

	ResultadoWS delete(UsuarioSeguridadTO entity, DBSessionTO session);
}
