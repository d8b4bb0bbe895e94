/*
 * Persistence contract for links between products and modules, read by product or by sale and
 * entity type, inserted one at a time and removed per product as a whole.
 */
package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.ModuloProductoTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ModuloProductoDAO {
	public ArrayList<ModuloProductoTO> getModuloProductoByIdProducto(Integer idProducto);
	
	public ArrayList<ModuloProductoTO> getModulosCompradosByIdVenta(Integer idVenta , TipoEntidad tipoEntidad);
	
	public ResultadoWS insert(ModuloProductoTO vo);
	
	public ResultadoWS deleteModulosProducto(Integer idProducto);
}
