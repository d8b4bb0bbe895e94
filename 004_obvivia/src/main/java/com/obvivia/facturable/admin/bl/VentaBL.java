/*
 * Declares the business-logic contract for sales: inserting sales, creating the modules, rentals
 * and folios for a new client, listing a client's sales or products, and updating despacho
 * counters.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.ProductoAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface VentaBL {

	//OPERACIONES DE INSERTS
	public ResultadoWS insertVenta(VentaTO ventaTO, Integer numEntidad, TipoEntidad tipoEntidad);
	/**
	 * Takes only the VentaTO, while insertVenta also needs an entity count and TipoEntidad.
	 */
	public ResultadoWS insertVentaClienteNuevo(VentaTO ventaTO);
	/**
	 * Works from the client id alone and returns its outcome as a ResultadoWS.
	 */
	public ResultadoWS insertModulosRentasYFoliosDesdeVentasClienteNuevo(Integer idCliente);
	
	//OPERACIONES DE LOGICA DE NEGOCIO
	public ArrayList<VentaTO> getVentasByCliente(Integer idCliente);
	public ArrayList<ProductoAdminTO> getVentasProductoByCliente(Integer idCliente);
	
	//CONTADORES
	public ResultadoWS updateContadoresDespacho(Integer idDespacho, Integer idProducto);
	/**
	 * Takes the same despacho and product ids as updateContadoresDespacho.
	 */
	public ResultadoWS updateEmpresasDespacho(Integer idDespacho, Integer idProducto);
	
	
}
