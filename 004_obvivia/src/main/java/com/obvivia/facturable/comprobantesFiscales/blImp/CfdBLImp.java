package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.CfdDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Issued comprobantes: lookups by id, document and stamp UUID, and the import of received ones.
 */
public class CfdBLImp extends AbstractBL {

	/**
	 * One DAO per instance. Every call passes the caller's session through.
	 */
	private final CfdDAOImp dao = new CfdDAOImp();

	public CfdTO getComprobanteByIdCfd(Integer idCfd, DBSessionTO session) {
		return dao.getComprobanteById(idCfd, session);
	}

	public CfdTO getComprobanteByIdDocumento(Integer idDocumento, DBSessionTO session) {
		return dao.getComprobanteByIdDocumento(idDocumento, session);
	}

	public CfdiTimbradoTO getCfdiTimbradoByUUID(String uuid, DBSessionTO session) {
		return dao.getCfdiTimbradoByUUID(uuid, session);
	}

	/** The stamp of an active comprobante that is not cancelled, null when there is none. */
	public CfdiTimbradoTO getCfdiTimbradoByUUIDValidaEstatus(String uuid, DBSessionTO session) {
		CfdiTimbradoTO timbre = dao.getCfdiTimbradoByUUID(uuid, session);
		// A null stamp, or one with a null idCfd, is returned without the status check.
		if (timbre == null || timbre.getIdCfd() == null) {
			return timbre;
		}
		// A stamp that exists but whose comprobante is not current yields null, as if it were not
		// found.
		return dao.isVigente(timbre.getIdCfd(), session) ? timbre : null;
	}

	/**
	 * On success the DAO also sets the new idCfd on cfd.
	 */
	public ResultadoWS insertcfd(CfdTO cfd, DBSessionTO session) {
		return dao.insert(cfd, session);
	}

	/** Links the comprobante to the supplier-side record it was received as. */
	public ResultadoWS updateCfdFacturaRecibida(Integer idCfd, Integer idRegistro, DBSessionTO session) {
		return dao.updateRecibido(idCfd, idRegistro, session);
	}
}
