/*
 * Declares one lookup that returns a list of ArchivoIgnoradoTO and takes only the session, with no
 * filter argument.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ArchivoIgnoradoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface ArchivoIgnoradoDAO {
	
	public ArrayList<ArchivoIgnoradoTO> getArchivoIngoradoList(DBSessionTO dbSession);

}
