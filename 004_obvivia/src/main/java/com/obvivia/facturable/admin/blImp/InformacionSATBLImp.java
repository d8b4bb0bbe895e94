/*
 * Builds one InformacionSATVO for an RFC by filling its certificate list and its folio list from
 * two DAOs that are created with the instance and reused on every call.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.InformacionSATBL;
import com.obvivia.facturable.admin.dao.CertificadosSATDAO;
import com.obvivia.facturable.admin.dao.FoliosSATDAO;
import com.obvivia.facturable.admin.daoImp.CertificadosSATDAOImp;
import com.obvivia.facturable.admin.daoImp.FoliosSATDAOImp;
import com.obvivia.facturable.admin.vo.InformacionSATVO;

/**
 * InformacionSATBLImp 
 * 
 * 
 */
public class InformacionSATBLImp implements InformacionSATBL {

	/**
	 * These DAO fields are made once per BL object, so repeated getInformacionSAT calls on the
	 * same instance share them.
	 */
	CertificadosSATDAO certsDAO = new CertificadosSATDAOImp();
	FoliosSATDAO folioDAO = new FoliosSATDAOImp();

	@Override
	public InformacionSATVO getInformacionSAT(String rfc) {

		InformacionSATVO sat = new InformacionSATVO();
		sat.setCertificados(certsDAO.getCertificadosSAT(rfc));
		sat.setFolios(folioDAO.getFoliosSAT(rfc));
		return sat;
	}

}
