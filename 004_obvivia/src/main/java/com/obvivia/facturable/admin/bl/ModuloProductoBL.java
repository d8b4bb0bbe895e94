package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.ModuloProductoTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Business-layer contract for the modules that make up products, and for applying purchased
 * modules to companies and clients.
 */
public interface ModuloProductoBL {
    
	//GET OPERATIONS
    public ArrayList<ModuloProductoTO> getModuloProductoByIdProducto(Integer idProducto);
	
    //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS insert(ModuloProductoTO moduloProducto);
    /**
     * Links a module to a product, using numEntidad and tipoEntidad for the quantity and kind of
     * entity.
     */
    public ResultadoWS insert(Integer idModulo, Integer idProducto, Integer numEntidad, TipoEntidad tipoEntidad);
    
    //INSERTA MODULOS EN MODULOS EMPRESA
    public ResultadoWS insertaModulosEmpresa(Integer idEmpresa, Integer idModulo, Integer idProducto);
    
    //GENERA MODULOS POR VENTA
    public ResultadoWS insertaModulosDesdeVenta(Integer idVenta,Integer idCliente);
    
    //OBTIENE LOS MODULOS COMPRADOS A TRAVÉS DE UNA VENTA
	public ArrayList<ModuloProductoTO> getModulosCompradosByIdVenta(Integer idVenta, TipoEntidad tipoEntidadVenta);
	
	//BORRA LOS MODULOS ASOCIADOS A UN PRODUCTO
	public ResultadoWS deleteModulosProducto(Integer idProducto);
}
