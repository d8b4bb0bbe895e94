/*
 * Declares lookups and writes for ImpuestoTO tax records, each on a DBSessionTO. Lookups go by id,
 * type, search entity or rate, and some return ImpuestoVO views or an Integer-keyed map. Writes
 * return a ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ImpuestoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;

public interface ImpuestoDAO {
	
	/**
	 * Returns one ImpuestoTO, while the searches that follow return lists for a sample ImpuestoTO.
	 */
	ImpuestoTO getById_2(Integer idImpuesto, DBSessionTO dbSessionTO);
	
	ArrayList<ImpuestoTO> getImpuestosByTipo(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);
	
	ArrayList<ImpuestoTO> getImpuestosBySearch(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);
	
    ArrayList<ImpuestoTO> getImpuestosAllBySearch(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);
    
    ArrayList<ImpuestoTO>getImpuestosLocalesBySearch(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);
    
	/**
	 * Takes a bare Integer tipo, unlike getImpuestosByTipo, which takes a sample ImpuestoTO.
	 */
	ArrayList<ImpuestoTO> getImpuestosLocalesByTipo(Integer tipo, DBSessionTO dbSessionTO);
	
	/**
	 * Pairs a Double tasa with an Integer tipo and returns a single ImpuestoTO rather than a list.
	 */
	ImpuestoTO getImpuestoByTasa(Double tasa, Integer tipo, DBSessionTO dbSessionTO);
	
	ResultadoWS insertImpuesto(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);

	ResultadoWS updateImpuesto(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);

	/**
	 * Kept separate from updateImpuesto, with its own ResultadoWS result.
	 */
	ResultadoWS updateImpuestoConTasaSAT(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);

    ResultadoWS deleteImpuesto(ImpuestoTO impuestoTO, DBSessionTO dbSessionTO);
     
    /**
     * Returns ImpuestoVO view objects rather than ImpuestoTO, for the same kind of sample input.
     */
    ArrayList<ImpuestoVO> getImpuestosVO(ImpuestoTO impuestoTO, DBSessionTO sessionTO);
    
    /**
     * Returns a HashMap keyed by Integer, so callers can find an ImpuestoTO by that key in memory.
     */
    HashMap<Integer, ImpuestoTO> getMapImpuestos(DBSessionTO dbSessionTO);
}
