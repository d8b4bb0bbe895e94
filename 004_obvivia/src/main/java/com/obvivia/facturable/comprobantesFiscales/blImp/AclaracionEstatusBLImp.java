/*
 * Reads aclaración estatus records through an AclaracionEstatusDAOImp created with the instance,
 * by handing a probe entity to the DAO's getByEntity.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.dao.AclaracionEstatusDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.AclaracionEstatusDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.AclaracionEstatusTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class AclaracionEstatusBLImp {
	
	private AclaracionEstatusDAO dao = new AclaracionEstatusDAOImp();

	/**
	 * Obtiene los estatus de aclaración
	 */
	public List<AclaracionEstatusTO> getAclaracionEstatus(DBSessionTO session) {
		AclaracionEstatusTO entity = new AclaracionEstatusTO();
		// The probe's only field set is idEstatus 0; what that value selects is decided inside the
		// DAO.
		entity.setIdEstatus(0);
		List<AclaracionEstatusTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			// If the DAO rejects the query with NotSupportedOperation, the caller gets null rather
			// than an empty list, so callers must null-check the result.
			return null;
		}
		return resultado;
	}
}
