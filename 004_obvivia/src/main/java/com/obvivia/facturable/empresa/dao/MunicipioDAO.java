package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

/**
 * Municipality catalogue access. Unlike EstadoDAO, the by-entity search returns a List rather than
 * an ArrayList.
 */
public interface MunicipioDAO {

	MunicipioTO getMunicipioById(int municipio, DBSessionTO session);

	List<MunicipioTO> getMunicipiosBySearch(MunicipioTO municipio, DBSessionTO session);

	List<MunicipioTO> getMunicipiosByEntity(MunicipioTO municipio, DBSessionTO session);

	ResultadoWS insertMunicipio(MunicipioTO municipio, DBSessionTO session);

	ResultadoWS updateMunicipio(MunicipioTO municipio, DBSessionTO session);

	ResultadoWS deleteMunicipio(MunicipioTO municipio, DBSessionTO session);
}
