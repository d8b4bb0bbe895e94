/*
 * Declares data access for ExistenciaTO records tied to an idSalida. It can insert one or many,
 * list them, and delete them by that id.
 */
package com.obvivia.facturable.inventarios.dao;

import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface SalidaMercanciasConsumoDAO extends GenericDAO<ExistenciaTO> {

	/**
	 * Inserts one ExistenciaTO under the given Integer idSalida.
	 */
	public ResultadoWS insert(Integer idSalida,ExistenciaTO to,DBSessionTO bd);
	/**
	 * Takes idSalida as a primitive int, so passing a null Integer throws NullPointerException on
	 * unboxing before the call runs.
	 */
	public ResultadoWS insertConsumos(int idSalida, ArrayList<ExistenciaTO> consumoList, DBSessionTO dbSession);
	public ArrayList<ExistenciaTO> getByIdSalida(Integer idSalida,DBSessionTO dbSession);
	/**
	 * Removes every record tied to the idSalida and returns the outcome as a ResultadoWS.
	 */
	public ResultadoWS deleteByIdSalida(Integer idSalida,DBSessionTO dbSession);

}
