/*
 * Declares lookups for FormaDePagoTO records by Integer id, by String value, by clave or by search
 * entity, each run on the given DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface FormaDePagoDAO {
	
	FormaDePagoTO getFormaDePagoToById(Integer idFormaDePago, DBSessionTO sessionTO);
	
	/**
	 * getFormaDePagoToByFormaDePago returns the whole TO for a String, while getIdFormaDePago
	 * returns only its Integer id for the same input.
	 */
	FormaDePagoTO getFormaDePagoToByFormaDePago(String formaDePago, DBSessionTO sessionTO);
	
	Integer getIdFormaDePago(String formaDePago, DBSessionTO sessionTO);
    
    /**
     * Takes only the session and returns a list.
     */
    ArrayList<FormaDePagoTO> getFormaDePagosById(DBSessionTO sessionTO);
    
    /**
     * Returns a String, not a FormaDePagoTO, for the same Integer id that getFormaDePagoToById
     * takes.
     */
    String getFormaDePagoById(Integer idFormaDePago, DBSessionTO sessionTO);
    
    ArrayList<FormaDePagoTO> getFormaDePagosBySearch(FormaDePagoTO formaDePagoTO, DBSessionTO sessionTO);
    
    FormaDePagoTO getFormaDePagoByClave(String clave, DBSessionTO sessionTO);

}
