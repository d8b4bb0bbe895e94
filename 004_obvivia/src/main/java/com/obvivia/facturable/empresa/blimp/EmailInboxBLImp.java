/*
 * Business-layer facade for email inbox records that delegates each call to one EmailInboxDAOImp.
 * Its methods take no DBSessionTO, so reads receive company and branch ids as explicit arguments.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.EmailInboxDAOImp;
import com.obvivia.facturable.empresa.to.EmailInboxTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class EmailInboxBLImp {
	private final EmailInboxDAOImp dao;
	
	public EmailInboxBLImp() {
		dao = new EmailInboxDAOImp();
	}
	
	public EmailInboxTO getById(Integer id) {
		return dao.getById_2(id);
	}

	public List<EmailInboxTO> getByIdEmpresa(int idEmpresa) {
		return dao.getByIdEmpresa(idEmpresa);
	}
	
	public EmailInboxTO getByIdSucursal(int idEmpresa, int idSucursal) {
		return dao.getBySucursal(idEmpresa, idSucursal);
	}
	
	public List<EmailInboxTO> getAllInboxes(){
		return dao.getAllInboxes();
	}
	
	/**
	 * size and offset are passed unchanged to the DAO for batched reads.
	 */
	public List<EmailInboxTO> getBatchInboxes(int size, int offset) {
		return dao.getBatchInboxes(size, offset);
	}
	
	public ResultadoWS insert(EmailInboxTO entity) {
		return dao.insert(entity);
	}

	public ResultadoWS update(EmailInboxTO entity) {
		return dao.update(entity);
	}

	public ResultadoWS delete(EmailInboxTO entity) {
		return dao.delete(entity);
	}
}
