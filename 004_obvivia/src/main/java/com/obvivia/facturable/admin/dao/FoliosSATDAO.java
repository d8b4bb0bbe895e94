package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.FolioSATTO;

import java.util.ArrayList;

/**
 * Read access to the SAT folios of an issuer RFC.
 */
public interface FoliosSATDAO {
	/**
	 * Obtiene los folios SAT de un emisor
	 * @param rfcEmisor
	 * @return
	 */
	public ArrayList<FolioSATTO> getFoliosSAT(String rfcEmisor);
}
