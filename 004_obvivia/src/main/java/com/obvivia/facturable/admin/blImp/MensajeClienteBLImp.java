/*
 * Serves client message operations the same way as the admin message service: each method takes a
 * MensajeClienteTO, creates a new MensajeClienteDAOImp and returns what the DAO gives, a list for
 * reads and a ResultadoWS for writes. Nothing is checked or cached here, so validation and error
 * reporting rest with the DAO.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.MensajeClienteBL;
import com.obvivia.facturable.admin.dao.MensajeClienteDAO;
import com.obvivia.facturable.admin.daoImp.MensajeClienteDAOImp;
import com.obvivia.facturable.admin.to.MensajeClienteTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class MensajeClienteBLImp implements MensajeClienteBL {

	@Override
	public ArrayList<MensajeClienteTO> getMensajeClientesById(MensajeClienteTO mensajeCliente) {
		MensajeClienteDAO mensajeClienteDAO = new MensajeClienteDAOImp();
		return mensajeClienteDAO.getMensajeClientesById(mensajeCliente);
	}

	/**
	 * Search criteria travel in the same MensajeClienteTO type used for storage, so the DAO
	 * decides which of its fields filter.
	 */
	@Override
	public ArrayList<MensajeClienteTO> getMensajeClientesBySearch(MensajeClienteTO mensajeCliente) {
		MensajeClienteDAO mensajeClienteDAO = new MensajeClienteDAOImp();
		return mensajeClienteDAO.getMensajeClientesBySearch(mensajeCliente);
	}

	@Override
	public ResultadoWS insertMensajeCliente(MensajeClienteTO mensajeCliente) {
		MensajeClienteDAO mensajeClienteDAO = new MensajeClienteDAOImp();
		return mensajeClienteDAO.insertMensajeCliente(mensajeCliente);
	}

	@Override
	public ResultadoWS updateMensajeCliente(MensajeClienteTO mensajeCliente) {
		MensajeClienteDAO mensajeClienteDAO = new MensajeClienteDAOImp();
		return mensajeClienteDAO.updateMensajeCliente(mensajeCliente);
	}

	/**
	 * Delete receives a whole entity rather than an id; the DAO chooses which fields identify the
	 * record.
	 */
	@Override
	public ResultadoWS deleteMensajeCliente(MensajeClienteTO mensajeCliente) {
		MensajeClienteDAO mensajeClienteDAO = new MensajeClienteDAOImp();
		return mensajeClienteDAO.deleteMensajeCliente(mensajeCliente);
	}

}
