package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Currency catalogue access. getIdMoneda and getMonedaById use boxed Integer, so an implementation
 * may return or receive null.
 */
public interface MonedaDAO {

	Integer getIdMoneda(String moneda, DBSessionTO session);

	ArrayList<MonedaTO> getMonedas(DBSessionTO session);

	ArrayList<MonedaTO> getMonedasComercioExterior(DBSessionTO session);

	ArrayList<MonedaTO> getMonedasBySearch(MonedaTO filtro, DBSessionTO session);

	MonedaTO getMonedaById(Integer idMoneda, DBSessionTO session);

	ResultadoWS insertMoneda(MonedaTO moneda, DBSessionTO session);

	ResultadoWS updateMoneda(MonedaTO moneda, DBSessionTO session);

	/**
	 * Deletes by id, while insert and update take the whole MonedaTO.
	 */
	ResultadoWS deleteMoneda(Integer idMoneda, DBSessionTO session);

	MonedaTO getMonedaByCodigo(String codigo, DBSessionTO session);
}
