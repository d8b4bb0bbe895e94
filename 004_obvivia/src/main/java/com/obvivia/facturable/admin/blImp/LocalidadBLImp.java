/*
 * Answers locality lookups, either by an example filter entity or by locality and state keys,
 * through one LocalidadDAOImp held for the life of the instance.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.LocalidadDAOImp;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;

import java.util.ArrayList;

/**
 * LocalidadBLImp 
 * 
 * 
 */
public class LocalidadBLImp extends AbstractDAO {

	private LocalidadDAOImp dao = new LocalidadDAOImp();

	/**
	 * The filter is passed through as is; the DAO's getByEntity decides which of its fields narrow
	 * the result.
	 */
	public ArrayList<LocalidadTO> getLocalidades(LocalidadTO filtro) {

		return dao.getByEntity(filtro);
	}

	public LocalidadTO getByClaveLocalidadAndClaveEstado(String claveLocalidad, String claveEstado) {
		return dao.getByClaveLocalidadAndClaveEstado(claveLocalidad, claveEstado);
	}

}
