package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;
import java.util.List;

/**
 * State catalogue access. Each method takes the caller's DBSessionTO.
 */
public interface EstadoDAO {

	EstadoTO getEstadoById(int estado, DBSessionTO session);

	/**
	 * Returns a boolean, not a list, despite the plural name. What true means is up to the
	 * implementation.
	 */
	boolean getEstadosByCodigo(String codigo, DBSessionTO session);

	List<EstadoTO> getEstadosBySearch(EstadoTO estado, DBSessionTO session);

	ArrayList<EstadoTO> getEstadosByEntity(EstadoTO estado, DBSessionTO session);

	ResultadoWS insertEstado(EstadoTO estado, DBSessionTO session);

	ResultadoWS updateEstado(EstadoTO estado, DBSessionTO session);

	ResultadoWS deleteEstado(EstadoTO estado, DBSessionTO session);
}
