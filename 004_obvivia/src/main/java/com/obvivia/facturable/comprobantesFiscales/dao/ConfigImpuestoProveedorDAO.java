package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ConfigImpuestoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Interfaz para las operaciones operaciones relacionadas con la configuración de impuestos de un proveedor.
 */
public interface ConfigImpuestoProveedorDAO extends GenericDAO<ConfigImpuestoProveedorTO>{
		
	
	/**
	 * Obtiene las configuraciones de impuestos.
	 * @param idProveedor Identificador del proveedor
	 * @param dbSessionTO Representa la sesión hacia la base de datos.
	 * @return Regresa una lista con las configuraciones de impuestos de un proveedor
	 */
	ArrayList<ConfigImpuestoProveedorVO> getImpuestosProveedorByIdProveedor(Integer idProveedor, DBSessionTO dbSessionTO);
	
	/**
	 * Obtiene las configuraciones de impuestos.
	 * @param configImpuestoProveedorTO Objeto con los datos de búsqueda.
	 * @param dbSessionTO Representa la sesión hacia la base de datos.
	 * @return Regresa una lista con las configuraciones de impuestos de un proveedor
	 */
	@Override
	ArrayList<ConfigImpuestoProveedorTO> getByEntity(ConfigImpuestoProveedorTO configImpuestoProveedorTO, DBSessionTO dbSessionTO);
	
	/**
	 * Actualiza las configuraciones de los impuestos
	 * @param configImpuestoProveedorTO Registro de configuración a actualizar.
	 * @param dbSessionTO Representa la sesión hacia la base de datos.
	 * @return Regresa un objeto con el estatus de la operación.
	 */
	@Override
	ResultadoWS update(ConfigImpuestoProveedorTO configImpuestoProveedorTO, DBSessionTO dbSessionTO);
	
	/**
	 * Elimina las configuraciones de los impuestos.
	 * @param configImpuestoProveedorTO Registro de configuración a eliminar.
	 * @param dbSessionTO Representa la sesión hacia la base de datos.
	 * @return Regresa un objeto con el estatus de la operación.
	 */
	@Override
	ResultadoWS delete(ConfigImpuestoProveedorTO configImpuestoProveedorTO, DBSessionTO dbSessionTO);
	
	
		
}
