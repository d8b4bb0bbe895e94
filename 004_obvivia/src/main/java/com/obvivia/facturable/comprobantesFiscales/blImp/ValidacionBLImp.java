package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ValidacionDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ValidacionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class ValidacionBLImp extends AbstractBL {

	public ArrayList<ValidacionTO> getByEntity(ValidacionTO entity, DBSessionTO session) {
		// A new DAO is made on each call, and its list is returned as is.
		ValidacionDAO dao = new ValidacionDAOImp();
		return dao.getByEntity(entity, session);
	}
}
