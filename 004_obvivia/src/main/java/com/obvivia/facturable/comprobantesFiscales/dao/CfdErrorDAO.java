/*
 * Declares lookups and writes for CfdErrorTO records, each run on the given DBSessionTO; the
 * writes return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdErrorDAO{
	
	/**
	 * Returns a list even though it is keyed by a CfdErrorTO, just as getBySearch does.
	 */
	public ArrayList<CfdErrorTO> getById(CfdErrorTO cfdErrorTO, DBSessionTO dbSessionTO);
	
	public ArrayList<CfdErrorTO> getBySearch(CfdErrorTO cfdErrorTO, DBSessionTO dbSessionTO);

    public ResultadoWS insert(CfdErrorTO cfdErrorTO, DBSessionTO dbSessionTO);

    public ResultadoWS update(CfdErrorTO cfdErrorTO, DBSessionTO dbSessionTO);    
    
    public ResultadoWS delete(CfdErrorTO cfdErrorTO, DBSessionTO dbSessionTO);
    
}
