/*
 * Business layer for database patch records: each get, search, insert, update and delete is passed
 * to one ParcheDbDAOImp and its result is returned unchanged.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.ParcheDbBL;
import com.obvivia.facturable.admin.daoImp.ParcheDbDAOImp;
import com.obvivia.facturable.admin.to.ParcheDbTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ParcheDbBLImp implements ParcheDbBL {

	
	/**
	 * Created once in the constructor and shared by every method of this instance.
	 */
	private ParcheDbDAOImp dao;

	public ParcheDbBLImp() {
		dao = new ParcheDbDAOImp();
	}

	
	@Override
	public ParcheDbTO getParcheDbTOById(ParcheDbTO parcheDbTO) {
		return dao.getParcheDbTOById(parcheDbTO);
	}


	@Override
	public ArrayList<ParcheDbTO> getParcheDbTOByEntity(ParcheDbTO parcheDbTO) {
		return dao.getParcheDbTOByEntity(parcheDbTO);
	}


	@Override
	public ResultadoWS insertParcheDbTO(ParcheDbTO parcheDbTO) {
		return dao.insertParcheDbTO(parcheDbTO);
	}


	@Override
	public ResultadoWS updateParcheDbTO(ParcheDbTO parcheDbTO) {
		return dao.updateParcheDbTO(parcheDbTO);
	}


	@Override
	public ResultadoWS deleteParcheDbTO(ParcheDbTO parcheDbTO) {
		return dao.deleteParcheDbTO(parcheDbTO);
	}

}
