package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.ParcheDbClienteTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for the record of which database patches are applied to each client database.
 */
public interface ParcheDbClienteDAO {
	/**
	 * Obtiene un renglon de la tabla (parches aplicados a cada db de cliente) con un id en especifico
	 * @param parcheDbCliente
	 * @return
	 */
	public ParcheDbClienteTO getParcheDbClienteTOById(ParcheDbClienteTO parcheDbCliente);
	
	/**
	 * Obtiene un renglon de la tabla (parches aplicados a cada db de cliente) con base en condiciones de un objeto ParcheDbClienteTO
	 * @param parcheDbCliente
	 * @return
	 */
	public ArrayList<ParcheDbClienteTO> getParcheDbClienteTOByEntity(ParcheDbClienteTO parcheDbCliente);
	
	/**
	 * Crea un nuevo renglon en la tabla (parches aplicados a cada db de cliente)
	 * @param parcheDbCliente
	 * @return
	 */
	public ResultadoWS insertParcheDbClienteTO(ParcheDbClienteTO parcheDbCliente);
	
	/**
	 * Modifica un renglon de la tabla (parches aplicados a cada db de cliente)
	 * @param parcheDbCliente
	 * @return
	 */
	public ResultadoWS updateParcheDbClienteTO(ParcheDbClienteTO parcheDbCliente);
	
	/**
	 * Borra un renglon de la tabla (parches aplicados a cada db de cliente)
	 * @param parcheDbCliente
	 * @return
	 */
	public ResultadoWS deleteParcheDbClienteTO(ParcheDbClienteTO parcheDbCliente);
	
	/**
	 * Borra todos los parches configurados del cliente seleccionado
	 * @param idCliente
	 * @return
	 */
	public ResultadoWS borrarParchesConfiguradosPorCliente(Integer idCliente);
}
