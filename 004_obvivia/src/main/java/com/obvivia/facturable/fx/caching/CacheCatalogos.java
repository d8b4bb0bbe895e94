/*
 * Caches vehicle brands in an enum instance. getMarcas fetches them from the auto service on first
 * use, load restores them from the "mrv" cache file, and save writes them back.
 */
package com.obvivia.facturable.fx.caching;

import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.servicio.taller.MarcaVehiculo;

import java.util.List;

public enum CacheCatalogos 
{
	INSTANCE;
	
	private final IServicioAuto servicioAuto= BeanUtil.getBean(IServicioAuto.class);;
		
	private List<MarcaVehiculo> marcasVehiculo;
	
	/**
	 * Writes nothing while marcasVehiculo is null, because CacheUtils.save skips null objects.
	 */
	public void save(DBSessionTO session) 
	{
		CacheUtils.save(marcasVehiculo, "mrv", session);
	}
	
	public void load(DBSessionTO session) 
	{
		 marcasVehiculo = CacheUtils.loadList("mrv", MarcaVehiculo.class, session);
	}
	
	public List<MarcaVehiculo> getMarcas()
	{
		if(marcasVehiculo == null)
			loadMarcas();
		
		return marcasVehiculo;
	}

	public void loadMarcas() 
	{
		marcasVehiculo = servicioAuto.getMarcas();
	}
	
	/**
	 * Only MARCAS_VEHICULO clears and refetches the brands; every other model is ignored.
	 */
	public void reload(Models model)
	{
		if(model == Models.MARCAS_VEHICULO)
		{
			marcasVehiculo = null;
			loadMarcas();
		}		
	}	
}
