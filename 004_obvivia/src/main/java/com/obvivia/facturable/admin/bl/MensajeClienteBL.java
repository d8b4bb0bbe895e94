/*
 * Declares the business-logic contract for client messages: two list lookups plus insert, update
 * and delete, each write returning a ResultadoWS.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.MensajeClienteTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface MensajeClienteBL 
{
	
	//GET OPERATIONS
    public ArrayList<MensajeClienteTO> getMensajeClientesById(MensajeClienteTO mensajeCliente);
    /**
     * Both getters take a MensajeClienteTO as the filter, so the same transfer object serves as
     * the query and as the result type.
     */
    public ArrayList<MensajeClienteTO> getMensajeClientesBySearch(MensajeClienteTO mensajeCliente);

    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insertMensajeCliente(MensajeClienteTO mensajeCliente);
    public ResultadoWS updateMensajeCliente(MensajeClienteTO mensajeCliente);
    public ResultadoWS deleteMensajeCliente(MensajeClienteTO mensajeCliente);
    
}
