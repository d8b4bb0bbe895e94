/*
 * Declares the business-logic contract for messages: two list lookups plus insert, update and
 * delete, each write returning a ResultadoWS.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.MensajeAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface MensajeBL  
{
	//GET OPERATIONS
    public ArrayList<MensajeAdminTO> getMensajesById(MensajeAdminTO mensaje);
    /**
     * Takes a MensajeAdminTO as the filter and returns an ArrayList.
     */
    public ArrayList<MensajeAdminTO> getMensajesBySearch(MensajeAdminTO mensaje);

    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insertMensaje(MensajeAdminTO mensaje);
    public ResultadoWS updateMensaje(MensajeAdminTO mensaje);
    public ResultadoWS deleteMensaje(MensajeAdminTO mensaje);
}
