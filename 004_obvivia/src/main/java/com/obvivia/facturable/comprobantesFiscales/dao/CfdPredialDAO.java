package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Interfaz para el DAO del cfd predial.
 */
public interface CfdPredialDAO {
	
        
    /**
     * Obtiene la lista de cfd predial.
     * @param cfdPredialTO
     * @param dbSessionTO
     * @return
     */
    ArrayList<CfdPredialTO> getCfdPredialsById(CfdPredialTO cfdPredialTO, DBSessionTO dbSessionTO);
    
    /**
     * Obtiene la lista de cfd predial por id cfd concepto.
     * @param idCfdConcepto
     * @param dbSessionTO
     * @return
     */
    List<CfdPredialTO> getCfdPredialByIdCfdConcepto(Integer idCfdConcepto, DBSessionTO dbSessionTO);

    /**
     * Inserta un cfd predial.
     * @param cfdPredialTO
     * @param dbSessionTO
     * @return
     */
    ResultadoWS insertCfdPredial(CfdPredialTO cfdPredialTO, DBSessionTO dbSessionTO);

    /**
     * Actualiza un cfd predial.
     * @param cfdPredialTO
     * @param dbSessionTO
     * @return
     */
    ResultadoWS updateCfdPredial(CfdPredialTO cfdPredialTO, DBSessionTO dbSessionTO);    
    
    /**
     * Elimina un cfd predial.
     * @param cfdPredialTO
     * @param dbSessionTO
     * @return
     */
    ResultadoWS deleteCfdPredial(CfdPredialTO cfdPredialTO, DBSessionTO dbSessionTO);
    
}
