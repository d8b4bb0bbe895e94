package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.UsuarioExternoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface UsuarioExternoDAO {

	UsuarioExternoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation;

	ArrayList<UsuarioExternoTO> getByEntity(UsuarioExternoTO entity, DBSessionTO session) throws NotSupportedOperation;

	/**
	 * Insert is the only operation here that declares no NotSupportedOperation.
	 * UsuarioExternoBLImp turns that exception from getByEntity into a failed result.
	 */
	ResultadoWS insert(UsuarioExternoTO usuario, DBSessionTO session);

	ResultadoWS update(UsuarioExternoTO usuario, DBSessionTO session) throws NotSupportedOperation;

	ResultadoWS delete(UsuarioExternoTO entity, DBSessionTO session) throws NotSupportedOperation;
}
