package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.PoliticaGrupoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Group variant of PoliticaDAO. The by-entity lookup returns an ArrayList, and the names are
 * spelled as declared.
 */
public interface PoliticaGrupoDAO {

	PoliticaGrupoTO getById_2(Integer idPoliticaGrupo, DBSessionTO session);

	ArrayList<PoliticaGrupoTO> getByEntity(PoliticaGrupoTO politicaGrupo, DBSessionTO session);

	ResultadoWS insertPolticaGrupo(PoliticaGrupoTO politicaGrupo, DBSessionTO session);

	ResultadoWS updatePoliticaGrupo(PoliticaGrupoTO politicaGrupo, DBSessionTO session);

	ResultadoWS deletePoliticaGrupo(PoliticaGrupoTO politicaGrupo, DBSessionTO session);
}
