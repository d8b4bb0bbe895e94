package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.TipoUsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface TipoUsuarioDAO {

	ArrayList<TipoUsuarioTO> getTipoUsuariosById(TipoUsuarioTO tipoUsuario, DBSessionTO session);

	ArrayList<TipoUsuarioTO> getTipoUsuariosBySearch(TipoUsuarioTO tipoUsuario, DBSessionTO session);

	/**
	 * Insert and update return a bare Integer. Delete returns ResultadoWS.
	 */
	Integer insertTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session);

	Integer updateTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session);

	ResultadoWS deleteTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session);
}
