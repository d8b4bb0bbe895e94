/*
 * Declares reads and writes for CentroDistribucionTO records on a given DBSessionTO, with a delete
 * keyed by company id; writes return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CentroDistribucionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CentroDistribucionDAO {
		
	/**
	 * Takes no id argument despite its name; the session is the only input, and the result is a
	 * list.
	 */
	ArrayList<CentroDistribucionTO> getCentroDistribucionByIdCentroDistribucion(DBSessionTO dbSessionTO);
	
    ResultadoWS insertCentroDistribucion(CentroDistribucionTO centroDistribucionTO, DBSessionTO dbSessionTO);

    ResultadoWS updateCentroDistribucion(CentroDistribucionTO centroDistribucionTO, DBSessionTO dbSessionTO);    
    
    /**
     * Deletes by an Integer company id rather than by a CentroDistribucionTO, unlike the insert
     * and update methods.
     */
    ResultadoWS deleteCentrosDistribucionByIdEmpresa(Integer idEmpresa, DBSessionTO dbSession);
}
