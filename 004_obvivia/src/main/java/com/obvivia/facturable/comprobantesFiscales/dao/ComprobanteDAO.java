/*
 * Declares a generic contract over a comprobante type T that extends GenericDAO<T>. It adds
 * lookups by comprobante id, by document id, or by serie and folio, and status changes for
 * finished, paid and cancelled. The paid and cancelled changes take VO objects rather than ids.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoComprobanteVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public interface ComprobanteDAO<T> extends GenericDAO<T>{
	
	T getComprobanteById(int idComprobante, DBSessionTO sessionTO);
	
	T getComprobanteByIdDocumento(int idDocumento, DBSessionTO sessionTO);
	
	/**
	 * Returns a primitive int, so no null can signal a missing folio; any value that marks that
	 * case is chosen by the implementation.
	 */
	int getIdComprobanteByFolio(String serie, String folio, DBSessionTO sessionTO);
	
    ResultadoWS setComprobanteTerminada(int idComprobante, DBSessionTO sessionTO);
    
    ResultadoWS setComprobantePagada(PagoComprobanteVO pagoComprobanteVO, DBSessionTO sessionTO);
    
    ResultadoWS setComprobanteCancelada(CancelacionComprobanteVO cancelacionComprobanteVO, DBSessionTO dbSessionTO);
    
    /**
     * This method and getIdDocumentoByIdComprobante convert between the two id kinds, in opposite
     * directions.
     */
    public int getIdComprobanteByIdDocumento(int idDocumento, DBSessionTO sessionTO);
    
	public int getIdDocumentoByIdComprobante(int idComprobante, DBSessionTO sessionTO);

}
