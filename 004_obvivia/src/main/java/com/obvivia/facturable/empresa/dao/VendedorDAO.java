/*
 * Declares the contract for reading and writing vendedor records, with each call tied to a
 * DBSessionTO. Reads return a VendedorTO or a list of them, looked up by id or matched against an
 * example VendedorTO. Insert, update and delete report their outcome as a ResultadoWS.
 */
package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface VendedorDAO {

	public List<VendedorTO> getVendedoresActivos(DBSessionTO dBSessionTO);

	public VendedorTO getVendedorById(int idVendedor, DBSessionTO dBSessionTO);

	public VendedorTO getVendedorByNumeroDuplicado(VendedorTO vendedorTO,DBSessionTO dbSessionTO);
	
	public List<VendedorTO> getVendedoresBySearch(VendedorTO vendedor,DBSessionTO dbSessionTO);
	
	public ResultadoWS insertVendedor(VendedorTO vendedor, DBSessionTO dBSessionTO);

	public ResultadoWS updateVendedor(VendedorTO vendedor, DBSessionTO dBSessionTO);
	
	public ResultadoWS deleteVendedor(VendedorTO vendedor, DBSessionTO dBSessionTO);
}
