/*
 * Records an access event: logguearAcceso copies the user, company, access type and PC token UUID
 * into a LogAccesoTO, then passes it to insert, which stores it through a fresh LogAccesoDaoImp.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.LogAccesoBL;
import com.obvivia.facturable.admin.dao.LogAccesoDAO;
import com.obvivia.facturable.admin.daoImp.LogAccesoDaoImp;
import com.obvivia.facturable.admin.enums.TipoAcceso;
import com.obvivia.facturable.admin.to.LogAccesoTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * LogAccesoBlImp <br>
 * Deprecado.
 */
@Deprecated
public class LogAccesoBlImp implements LogAccesoBL {

	@Override
	public ResultadoWS logguearAcceso(Integer idUsuario, Integer idEmpresa, String pcTokenUUID, TipoAcceso tipoAcceso) {
		LogAccesoTO logAcceso = new LogAccesoTO();
		logAcceso.setIdUsuario(idUsuario);
		logAcceso.setIdEmpresa(idEmpresa);
		logAcceso.setTipoAcceso(tipoAcceso);
		logAcceso.setPcTokenUUID(pcTokenUUID);
		// This goes through the class's own insert method, so a subclass that overrides insert
		// also changes how logguearAcceso stores its entries.
		return insert(logAcceso);
	}

	@Override
	public ResultadoWS insert(LogAccesoTO entity) {
		LogAccesoDAO dao = new LogAccesoDaoImp();
		return dao.insert(entity);
	}

}
