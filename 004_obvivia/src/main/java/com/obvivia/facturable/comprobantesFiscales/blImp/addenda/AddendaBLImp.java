/*
 * Business-layer pass-through: each instance creates its own AddendaDAOImp in the constructor and
 * forwards the admin listing and the lookup by key to it unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.addenda;

import com.obvivia.facturable.comprobantesFiscales.daoImp.addenda.AddendaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;

import java.util.ArrayList;

public class AddendaBLImp {

	private AddendaDAOImp dao;

	public AddendaBLImp() {
		dao = new AddendaDAOImp();
	}

	public ArrayList<AddendaTO> getAddendasAdmin() {
		return dao.getAddendasAdmin();
	}

	public AddendaTO getById(Integer key) {
		return dao.getById(key);
	}

}
