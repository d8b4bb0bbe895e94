package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.PerfilSeguridadTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface PerfilSeguridadBL {

	/**
	 * Basic lookup and writes of security profiles, all within the given session.
	 */
	PerfilSeguridadTO getById (Integer id, DBSessionTO session);

	ArrayList<PerfilSeguridadTO> getByEntity (PerfilSeguridadTO t, DBSessionTO session);

	ResultadoWS insert (PerfilSeguridadTO t, DBSessionTO session);

	ResultadoWS update (PerfilSeguridadTO t, DBSessionTO session);

	ResultadoWS delete (PerfilSeguridadTO t, DBSessionTO session);
}
