package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.PerfilSeguridadTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Every method except insert declares NotSupportedOperation. An implementation may therefore
 * support insertion alone and refuse reads, updates and deletes.
 */
public interface PerfilSeguridadDAO {

	PerfilSeguridadTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation;

	ArrayList<PerfilSeguridadTO> getByEntity(PerfilSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation;

	ResultadoWS insert(PerfilSeguridadTO entity, DBSessionTO session);

	ResultadoWS update(PerfilSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation;

	ResultadoWS delete(PerfilSeguridadTO entity, DBSessionTO session) throws NotSupportedOperation;
}
