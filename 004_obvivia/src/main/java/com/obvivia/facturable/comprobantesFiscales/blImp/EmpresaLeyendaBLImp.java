/*
 * Delegates create, read, update and delete of EmpresaLeyendaTO records to EmpresaLeyendaDAOImp. A
 * new DAO is created for each call, so nothing is shared between calls.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.EmpresaLeyendaBL;
import com.obvivia.facturable.comprobantesFiscales.dao.EmpresaLeyendaDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.EmpresaLeyendaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.EmpresaLeyendaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class EmpresaLeyendaBLImp implements EmpresaLeyendaBL{
	
	/**
	 * Takes a whole EmpresaLeyendaTO rather than an id and returns a list; the DAO decides which
	 * of its fields filter the rows.
	 */
	@Override
	public ArrayList<EmpresaLeyendaTO> getEmpresaLeyendaById(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session) {
		EmpresaLeyendaDAO empresaLeyendaDAO = new EmpresaLeyendaDAOImp();
		return empresaLeyendaDAO.getEmpresaLeyendaById(empresaLeyenda, session);
	}

	/**
	 * Insert, update and delete return the DAO's ResultadoWS unchanged, with no validation or
	 * exception handling at this layer.
	 */
	@Override
	public ResultadoWS insertEmpresaLeyenda(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session) {
		EmpresaLeyendaDAO empresaLeyendaDAO = new EmpresaLeyendaDAOImp();
		return empresaLeyendaDAO.insertEmpresaLeyenda(empresaLeyenda, session);
	}

	@Override
	public ResultadoWS updateEmpresaLeyenda(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session) {
		EmpresaLeyendaDAO empresaLeyendaDAO = new EmpresaLeyendaDAOImp();
		return empresaLeyendaDAO.updateEmpresaLeyenda(empresaLeyenda, session);
	}

	@Override
	public ResultadoWS deleteEmpresaLeyenda(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session) {
		EmpresaLeyendaDAO empresaLeyendaDAO = new EmpresaLeyendaDAOImp();
		return empresaLeyendaDAO.deleteEmpresaLeyenda(empresaLeyenda, session);
	}

}
