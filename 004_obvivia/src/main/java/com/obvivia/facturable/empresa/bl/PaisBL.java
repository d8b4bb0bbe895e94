package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface PaisBL {

	/**
	 * Takes a primitive int, so a null id cannot reach this lookup.
	 */
	PaisTO getPaisById(int pais, DBSessionTO session);

	List<PaisTO> getPaisesBySearch(PaisTO pais, DBSessionTO session);

	ResultadoWS insertPais(PaisTO pais, DBSessionTO session);

	ResultadoWS updatePais(PaisTO pais, DBSessionTO session);

	ResultadoWS deletePais(PaisTO pais, DBSessionTO session);

	String getNombrePais(int idPais, DBSessionTO session);

	/**
	 * Declares the checked EntityNotFound for a name that matches no country.
	 */
	PaisTO getPaisByNombre(String nombre, DBSessionTO session) throws EntityNotFound;
}
