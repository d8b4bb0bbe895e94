package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

/**
 * getPoliticaVigenteById and getById_2 both look up by id. Implementations and callers must keep
 * the method names exactly as spelled.
 */
public interface PoliticaDAO {

	PoliticaTO getById_2(Integer idPolitica, DBSessionTO session);

	PoliticaTO getPoliticaVigenteById(Integer idPolitica, DBSessionTO session);

	List<PoliticaTO> getListaPoliticasBySearch(PoliticaTO politica, DBSessionTO session);

	ResultadoWS insertPoltica(PoliticaTO politica, DBSessionTO session);

	ResultadoWS updatePolitica(PoliticaTO politica, DBSessionTO session);

	ResultadoWS deletePolitica(PoliticaTO politica, DBSessionTO session);
}
