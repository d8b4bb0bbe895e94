/*
 * Passes an audit record straight to a newly built AuditoriaPolizaDAOImp for insertion and returns
 * the DAO's ResultadoWS unchanged, with no validation at this layer.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.AuditoriaPolizaBL;
import com.obvivia.facturable.admin.daoImp.AuditoriaPolizaDAOImp;
import com.obvivia.facturable.admin.to.AuditoriaPolizaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class AuditoriaPolizaBLImp implements AuditoriaPolizaBL {

	@Override
	public ResultadoWS insertAuditoria(AuditoriaPolizaTO auditoriaTO) {
		AuditoriaPolizaDAOImp auditoriaDAO = new AuditoriaPolizaDAOImp();
		return auditoriaDAO.insertAuditoria(auditoriaTO);
	}

}
