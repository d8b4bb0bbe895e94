/*
 * Declares data access for CfdAduanaTO records linked to a concept or to a CFD, with per-record
 * writes and a removal keyed by the parent CfdTO; all writes return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdAduanaDAO {
	
	/**
	 * The three lookups differ only by key: a concept id here, a sample CfdAduanaTO next, then a
	 * CFD id; all three return lists.
	 */
	ArrayList<CfdAduanaTO> getCfdAduanasByIdConcepto(Integer idConcepto, DBSessionTO dbSessionTO);
	
	ArrayList<CfdAduanaTO> getCfdAduanasById(CfdAduanaTO cfdAduanaTO, DBSessionTO dbSessionTO);
	
    ArrayList<CfdAduanaTO> getCfdAduanasByCfd(Integer idCfd, DBSessionTO dbSessionTO);
    
    ResultadoWS insertCfdAduana(CfdAduanaTO cfdAduanaTO, DBSessionTO dbSessionTO);

    ResultadoWS updateCfdAduana(CfdAduanaTO cfdAduanaTO, DBSessionTO dbSessionTO);    
    
    ResultadoWS deleteCfdAduana(CfdAduanaTO cfdAduanaTO, DBSessionTO dbSessionTO);
    
    /**
     * Takes the parent CfdTO rather than a CfdAduanaTO, unlike deleteCfdAduana.
     */
    ResultadoWS logicdeleteCfdAduanaByCfd(CfdTO cfdTO, DBSessionTO dbSessionTO);
}
