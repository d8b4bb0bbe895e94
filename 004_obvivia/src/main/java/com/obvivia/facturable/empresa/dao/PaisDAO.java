package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

/**
 * Country catalogue access. getPaisesByCodigo returns a boolean, not the matching countries.
 */
public interface PaisDAO {

	PaisTO getPaisById(int pais, DBSessionTO session);

	boolean getPaisesByCodigo(String codigo, DBSessionTO session);

	List<PaisTO> getPaisesBySearch(PaisTO pais, DBSessionTO session);

	ResultadoWS insertPais(PaisTO pais, DBSessionTO session);

	ResultadoWS updatePais(PaisTO pais, DBSessionTO session);

	ResultadoWS deletePais(PaisTO pais, DBSessionTO session);
}
