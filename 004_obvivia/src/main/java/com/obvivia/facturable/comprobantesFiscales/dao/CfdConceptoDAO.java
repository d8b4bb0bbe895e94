/*
 * Declares data access for CfdConceptoTO lines of a CFD: a lookup, per-line writes, a discount
 * setter and a removal keyed by the parent CfdTO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CfdConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdConceptoDAO {
	
	/**
	 * Takes both the CFD id and the concept id and returns a list.
	 */
	ArrayList<CfdConceptoTO> getCfdConceptosById(Integer idCfd, Integer idCfdConcepto, DBSessionTO dbSessionTO);
	
    ResultadoWS insertCfdConcepto(CfdConceptoTO cfdConceptoTO, DBSessionTO dbSessionTO);

    /**
     * Update and delete return an Integer, while insert, setCfdDescuento and the removal by CfdTO
     * return a ResultadoWS, so callers read these results differently.
     */
    Integer updateCfdConcepto(CfdConceptoTO cfdConceptoTO, DBSessionTO dbSessionTO);    
    
    ResultadoWS setCfdDescuento(CfdConceptoTO cfdConceptoTO, DBSessionTO dbSessionTO);
    
    Integer deleteCfdConcepto(CfdConceptoTO cfdConceptoTO, DBSessionTO dbSessionTO);
    
    ResultadoWS logicdeleteCfdConceptoByCfd(CfdTO cfdTO, DBSessionTO dbSessionTO);
}
