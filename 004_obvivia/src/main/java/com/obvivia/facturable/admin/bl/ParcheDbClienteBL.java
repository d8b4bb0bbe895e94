/*
 * Declares the business-logic contract for per-client database patches. It offers the same shape
 * as ParcheDbBL, plus a bulk removal for a single client.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.ParcheDbClienteTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ParcheDbClienteBL {
	
	/**
	 * Takes a ParcheDbClienteTO rather than a bare id and returns one record.
	 */
	public ParcheDbClienteTO getParcheDbClienteTOById(ParcheDbClienteTO parcheDbCliente); 
	public ArrayList<ParcheDbClienteTO> getParcheDbClienteTOByEntity(ParcheDbClienteTO parcheDbCliente); 
	
	//INSERT UPDATE DELETE OPERATIONS
	public ResultadoWS insertParcheDbClienteTO(ParcheDbClienteTO parcheDbCliente);
	public ResultadoWS updateParcheDbClienteTO(ParcheDbClienteTO parcheDbCliente);
	/**
	 * Deletes one record given as a transfer object, while the bulk removal below works from a
	 * client id alone.
	 */
	public ResultadoWS deleteParcheDbClienteTO(ParcheDbClienteTO parcheDbCliente);
	
	//OPERACIONES ESPECIALES
	public ResultadoWS borrarParchesConfiguradosPorCliente(Integer idCliente);

}
