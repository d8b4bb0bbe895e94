package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Branch-office data access; every method runs against the connection carried by the given
 * DBSessionTO.
 */
public interface SucursalDAO {

	/**
	 * Returns the branch id whose address matches the given DireccionDTO.
	 */
	public Integer getIdSucursalByDireccion(DireccionDTO direccion, DBSessionTO session);
	
	/**
	 * Punto de accesos a las sucursales
	 * @param idSucursal
	 * @param session
	 * @return
	 */
	public SucursalTO getSucursalesById(SucursalTO idSucursal,DBSessionTO session);

	/**
	 * lee las sucursales de la empresa
	 * @param activo
	 * @param session
	 * @return
	 */
	public List<SucursalTO> getSucursalesByIdEmpresa(boolean activo,DBSessionTO session);
	
	/**
	 * Lookup of branches using the fields of the given SucursalTO as search criteria.
	 */
	public List<SucursalTO> getSucursalesBySearch(SucursalTO sucursal, DBSessionTO session);
	
	/**
	 * Insert la nueva branch office.
	 * @param branchOI
	 * @param session
	 * @return
	 */
	public ResultadoWS insertSucursal(SucursalTO branchOI,DBSessionTO session);
	
	/**
	 * Actualiza la sucursal.
	 * @param branchOI
	 * @param session
	 * @return
	 */
	public ResultadoWS updateSucursal(SucursalTO branchOI,DBSessionTO session);
	
	/**
	 * Borra la sucursal.
	 * @param branchOI
	 * @param session
	 * @return
	 */
	public ResultadoWS deleteSucursal(SucursalTO branchOI,DBSessionTO session);
	
	/**
	 * Returns the single branch treated as the main office for the session's company.
	 */
	public SucursalTO getSucursalMatriz(DBSessionTO sessionTO);
}
