/*
 * Business layer for menu blacklist entries: reads, inserts and deletes are handed to a
 * MenuBlacklistDAOImp that each instance creates, while updates are refused.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.autenticacion.daoimp.MenuBlacklistDAOImp;
import com.obvivia.autenticacion.to.MenuBlacklistTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class MenuBlacklistBLImp implements GenericAdminBL<MenuBlacklistTO>{
	
	private MenuBlacklistDAOImp dao = null;

	public MenuBlacklistBLImp() {
		dao = new MenuBlacklistDAOImp();
	}

	@Override
	public MenuBlacklistTO getById(Integer id) {
		return null;
	}

	@Override
	public ArrayList<MenuBlacklistTO> getByEntity(MenuBlacklistTO entity) {
		return dao.getByEntity(entity);
	}

	@Override
	public ResultadoWS insert(MenuBlacklistTO entity) {
		return dao.insert(entity);
	}

	@Override
	public ResultadoWS update(MenuBlacklistTO entity) {
		// Updates never reach the DAO. Callers always get resultado 0 with a fixed message, so
		// entries in this table can only be added or removed.
		ResultadoWS rw = new ResultadoWS();
		rw.setResultado(0);
		rw.setMensaje("No se puede actualizar esta tabla");
		return rw;
	}

	@Override
	public ResultadoWS delete(MenuBlacklistTO entity) {
		return dao.delete(entity);
	}
	
}
