package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.List;

public interface EstadoBL {

	/**
	 * Overload that takes a whole EstadoTO. The one below takes a primitive int id.
	 */
	EstadoTO getEstadoById(EstadoTO estado, DBSessionTO session);

	EstadoTO getEstadoById(int estado, DBSessionTO session);

	List<EstadoTO> getEstadosBySearch(EstadoTO estado, DBSessionTO session);

	ResultadoWS insertEstado(EstadoTO estado, DBSessionTO session);

	ResultadoWS updateEstado(EstadoTO estado, DBSessionTO session);

	ResultadoWS deleteEstado(EstadoTO estado, DBSessionTO session);

	String getNombreEstado(int idEstado, DBSessionTO session);

	/**
	 * Declares the checked EntityNotFound, so callers must handle a name that matches no state.
	 */
	EstadoTO getEstadoByNombre(String nombre, DBSessionTO session) throws EntityNotFound;
}
