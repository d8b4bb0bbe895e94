/*
 * Business layer for the patches configured per client. Each get, search, insert, update and
 * delete is passed to one ParcheDbClienteDAOImp, as is the removal of all patches configured for a
 * client, and each returns the DAO's result unchanged.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.ParcheDbClienteBL;
import com.obvivia.facturable.admin.daoImp.ParcheDbClienteDAOImp;
import com.obvivia.facturable.admin.to.ParcheDbClienteTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ParcheDbClienteBLImp implements ParcheDbClienteBL {

	/**
	 * Created once in the constructor and shared by every method of this instance.
	 */
	private ParcheDbClienteDAOImp dao;

	public ParcheDbClienteBLImp() {
		dao = new ParcheDbClienteDAOImp();
	}


	@Override
	public ParcheDbClienteTO getParcheDbClienteTOById(ParcheDbClienteTO parcheDbClienteTO) {
		return dao.getParcheDbClienteTOById(parcheDbClienteTO);
	}


	@Override
	public ArrayList<ParcheDbClienteTO> getParcheDbClienteTOByEntity(ParcheDbClienteTO parcheDbClienteTO) {
		return dao.getParcheDbClienteTOByEntity(parcheDbClienteTO);
	}


	@Override
	public ResultadoWS insertParcheDbClienteTO(ParcheDbClienteTO parcheDbClienteTO) {
		return dao.insertParcheDbClienteTO(parcheDbClienteTO);
	}


	@Override
	public ResultadoWS updateParcheDbClienteTO(ParcheDbClienteTO parcheDbClienteTO) {
		return dao.updateParcheDbClienteTO(parcheDbClienteTO);
	}


	@Override
	public ResultadoWS deleteParcheDbClienteTO(ParcheDbClienteTO parcheDbClienteTO) {
		return dao.deleteParcheDbClienteTO(parcheDbClienteTO);
	}


	/**
	 * Removes every patch configured for the client in a single DAO call and returns its result.
	 */
	@Override
	public ResultadoWS borrarParchesConfiguradosPorCliente(Integer idCliente) {
		return dao.borrarParchesConfiguradosPorCliente(idCliente);
	}

	
}
