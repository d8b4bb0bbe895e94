/*
 * Serves admin message reads and writes by passing the given MensajeAdminTO unchanged to a
 * MensajeDAOImp built inside each method. No state is kept between calls, so the methods need no
 * call order, and every list or ResultadoWS comes straight from the DAO.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.MensajeBL;
import com.obvivia.facturable.admin.dao.MensajeDAO;
import com.obvivia.facturable.admin.daoImp.MensajeDAOImp;
import com.obvivia.facturable.admin.to.MensajeAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class MensajeBLImp implements MensajeBL {

	/**
	 * The same MensajeAdminTO type carries the id for lookup and the criteria for search; the DAO
	 * decides which fields count.
	 */
	@Override
	public ArrayList<MensajeAdminTO> getMensajesById(MensajeAdminTO mensaje) {
		MensajeDAO mensajeDAO = new MensajeDAOImp();
		return mensajeDAO.getMensajesById(mensaje);
	}

	@Override
	public ArrayList<MensajeAdminTO> getMensajesBySearch(MensajeAdminTO mensaje) {
		MensajeDAO mensajeDAO = new MensajeDAOImp();
		return mensajeDAO.getMensajesBySearch(mensaje);
	}

	@Override
	public ResultadoWS insertMensaje(MensajeAdminTO mensaje) {
		MensajeDAO mensajeDAO = new MensajeDAOImp();
		return mensajeDAO.insertMensaje(mensaje);
	}

	@Override
	public ResultadoWS updateMensaje(MensajeAdminTO mensaje) {
		MensajeDAO mensajeDAO = new MensajeDAOImp();
		return mensajeDAO.updateMensaje(mensaje);
	}

	@Override
	public ResultadoWS deleteMensaje(MensajeAdminTO mensaje) {
		MensajeDAO mensajeDAO = new MensajeDAOImp();
		return mensajeDAO.deleteMensaje(mensaje);
	}

}
