/*
 * Declares sales persistence: listing a client's sales, inserting or deleting a sale, and updating
 * a sale's available folios, with writes returning ResultadoWS.
 */
package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface VentaDAO {
	public abstract ArrayList<VentaTO> getVentasByCliente(Integer idCliente);
	
	public abstract  ResultadoWS insertVenta(VentaTO venta);
	
	public abstract ResultadoWS updateFoliosDisponiblesVenta(VentaTO venta); 
	
	public abstract ResultadoWS deleteVenta(Integer idVenta);
}
