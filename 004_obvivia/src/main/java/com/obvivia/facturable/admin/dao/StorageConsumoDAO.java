package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.StorageConsumoTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Persistence for each client's storage consumption.
 */
public interface StorageConsumoDAO {

	/**
	 * Inserta un nuevo registro de consumo de storage
	 * @param vo
	 * @return
	 */
	public ResultadoWS insert(StorageConsumoTO vo);
	
	/**
	 * actualiza un consumo de storage en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS update(StorageConsumoTO vo);
	
	/**
	 * obtiene la informacion del consumo por cliente
	 * @param idCliente
	 * @return
	 */
	public StorageConsumoTO getByIdCliente(int idCliente);
	
	/**
	 * obtiene la información del consumo de todos los clientes
	 * @return
	 */
	public List<StorageConsumoTO> getAllClientes();
	

}
