package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface MunicipioBL {

	/**
	 * Takes a primitive int id. The overload below takes a whole MunicipioTO.
	 */
	MunicipioTO getMunicipioById(int municipio, DBSessionTO session);

	MunicipioTO getMunicipioById(MunicipioTO municipio, DBSessionTO session);

	List<MunicipioTO> getMunicipiosBySearch(MunicipioTO municipio, DBSessionTO session);

	ResultadoWS insertMunicipio(MunicipioTO municipio, DBSessionTO session);

	ResultadoWS updateMunicipio(MunicipioTO municipio, DBSessionTO session);

	ResultadoWS deleteMunicipio(MunicipioTO municipio, DBSessionTO session);

	/**
	 * Takes a primitive int, so a null id cannot reach this lookup.
	 */
	String getNombreMunicipio(int idMunicipio, DBSessionTO session);

	/**
	 * Declares the checked EntityNotFound, so callers must handle a name that matches no
	 * municipality.
	 */
	MunicipioTO getMunicipioByNombre(String nombre, DBSessionTO session) throws EntityNotFound;
}
