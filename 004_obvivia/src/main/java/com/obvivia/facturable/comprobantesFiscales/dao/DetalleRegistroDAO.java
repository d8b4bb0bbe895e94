package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * Interfaz para el manejo de operaciones de detalle registro.
 */
public interface DetalleRegistroDAO extends GenericDAO<DetalleRegistroTO>{
	
	
	/**
	 * Obtiene el detalle de registro por ID.
	 * @param id Identificador de registro.
	 * @param tenantSession Representa la sesión de la base de datos.
	 * @return Regresa un objeto {@link DetalleRegistroTO} con la información del registro.
	 */
	@Override
	public DetalleRegistroTO getById(Integer id, DBSessionTO tenantSession);

	
}
