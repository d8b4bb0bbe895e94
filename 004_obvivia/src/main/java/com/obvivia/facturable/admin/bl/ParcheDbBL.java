/*
 * Declares the business-logic contract for database patches: a single lookup, a filtered list, and
 * insert, update and delete.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.ParcheDbTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ParcheDbBL {
	
	/**
	 * Takes a ParcheDbTO rather than a bare id and returns one record.
	 */
	public ParcheDbTO getParcheDbTOById(ParcheDbTO parcheDb);
	public ArrayList<ParcheDbTO> getParcheDbTOByEntity(ParcheDbTO parcheDb);
    
    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insertParcheDbTO(ParcheDbTO parcheDb);
    public ResultadoWS updateParcheDbTO(ParcheDbTO parcheDb);
    public ResultadoWS deleteParcheDbTO(ParcheDbTO parcheDb);

}
