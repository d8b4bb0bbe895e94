/*
 * Business layer for locations. A single UbicacionDAOImp is created in the constructor and shared
 * by all calls on the instance. Each method forwards its arguments and the caller's session to
 * that DAO and returns the DAO's result unchanged, with no checks of its own.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.UbicacionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.UbicacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UbicacionBLImp 
{
	private static final Logger logger = LoggerFactory.getLogger(UbicacionBLImp.class);
	
	/**
	 * Set once in the constructor and reused by every method, so one UbicacionBLImp instance
	 * always talks to the same DAO object.
	 */
	private UbicacionDAOImp dao;
	
	public UbicacionBLImp()
	{
		this.dao = new UbicacionDAOImp();
	}
	
	public UbicacionTO getByIdUbicacion(int idUbicacion, DBSessionTO session)
	{
		return dao.getByIdUbicacion(idUbicacion, session);
	}
	
	/**
	 * Looks a location up by its name through the DAO's getByNombreUbicacion.
	 */
	public UbicacionTO getByNombre(String nombre, DBSessionTO session)
	{
		return dao.getByNombreUbicacion(nombre, session);
	}

	public List<UbicacionTO> getAllUbicaciones(DBSessionTO session)
	{
		return this.dao.getAllUbicaciones(session);
	}
	
	/**
	 * Same listing as getAllUbicaciones, but the DAO returns UbicacionVO objects instead of
	 * UbicacionTO.
	 */
	public List<UbicacionVO> getAllUbicacionesVO(DBSessionTO session)
	{
		return this.dao.getAllUbicacionesVO(session);
	}

	public List<UbicacionTO> getUbicacionesByIdAlmacen(int idAlmacen, DBSessionTO session)
	{
		return this.dao.getUbicacionesByIdAlmacen(idAlmacen, session);
	}
	
	public ResultadoWS insertUbicacion(UbicacionTO entidad, DBSessionTO session)
	{
		return this.dao.insertUbicacion(entidad, session);
	}
	
	public ResultadoWS updateUbicacion(UbicacionTO entidad, DBSessionTO session)
	{
		return this.dao.updateUbicacion(entidad, session);
	}
	
	/**
	 * Deletes by id only; the ResultadoWS from the DAO reports the outcome.
	 */
	public ResultadoWS deleteByIdUbicacion(int idUbicacion, DBSessionTO session)
	{
		return this.dao.deleteUbicacion(idUbicacion, session);
	}
}
