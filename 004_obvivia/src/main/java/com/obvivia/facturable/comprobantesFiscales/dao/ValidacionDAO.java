package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import java.util.ArrayList;

public interface ValidacionDAO {

	/**
	 * Returns one ValidacionTO by id, while getByEntity returns a list.
	 */
	ValidacionTO getById_2(Integer idValidacion, DBSessionTO session);

	ArrayList<ValidacionTO> getByEntity(ValidacionTO entity, DBSessionTO session);
}
