/*
 * Declares a generic contract for concept lines of type T. It covers a lookup, writes and a
 * discount setter, plus a removal keyed by a ComprobanteDTO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ConceptoDAO<T> {

	ArrayList<T> getConceptosById(Integer idComprobante, Integer idConcepto, DBSessionTO dbSessionTO);

	/**
	 * The parameter is named comprobanteTO but is typed T, the same type as the concepts returned.
	 */
	ArrayList<T> getConceptosByPDF(T comprobanteTO, DBSessionTO dbSessionTO);
	
    ResultadoWS insertConcepto(T conceptoTO, DBSessionTO dbSessionTO);

    /**
     * Update and delete return an Integer, while insert, setDescuento and the removal return a
     * ResultadoWS.
     */
    Integer updateConcepto(T conceptoTO, DBSessionTO dbSessionTO);    
    
    ResultadoWS setDescuento(T conceptoTO, DBSessionTO dbSessionTO);
    
    Integer deleteConcepto(T conceptoTO, DBSessionTO dbSessionTO);
    
    /**
     * Takes a ComprobanteDTO, not a T, for the removal by comprobante.
     */
    ResultadoWS logicdeleteConceptoByComprobante(ComprobanteDTO comprobanteDTO, DBSessionTO dbSessionTO);
}
