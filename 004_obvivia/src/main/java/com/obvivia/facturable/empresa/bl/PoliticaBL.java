package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface PoliticaBL {

	PoliticaTO getById (Integer idPolitica, DBSessionTO session);

	/**
	 * A separate lookup from getById, for the vigente policy with the same id.
	 */
	PoliticaTO getPoliticaVigenteById (Integer idPolitica, DBSessionTO session);

	List<PoliticaTO> getListaPoliticasBySearch (PoliticaTO politica, DBSessionTO session);

	/**
	 * Method name spelled insertPoltica; implementations must keep that spelling.
	 */
	ResultadoWS insertPoltica (PoliticaTO politica, DBSessionTO session);

	ResultadoWS updatePolitica (PoliticaTO politica, DBSessionTO session);

	ResultadoWS deletePolitica (PoliticaTO politica, DBSessionTO session);
}
