package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

/**
 * Persistence for clients: lookups by user, id, RFC or email, plus write operations that report
 * through ResultadoWS.
 */
public interface ClienteDAO {

	/**
	 * obtiene información básica del cliente por al usuario
	 * @param usuario
	 * @return
	 */
	public ClienteAdminTO getCliente(UsuarioAdminTO usuario);
	
	/**
	 * obtiene el cliente con el id seleccionado
	 * @param id
	 * @return
	 */
	public ClienteAdminTO getClienteById(Integer id);
	
	/**
	 * obtiene el cliente con el RFC seleccionado
	 * @param rfc
	 * @return
	 */
	public ClienteAdminTO getClienteByRFC(String rfc);
	
	/**
	 * obtiene los clientes seleccionados con base en sus identificadores
	 * @param vo
	 * @return
	 */
	public List<ClienteAdminTO> getClientesById(ClienteAdminTO vo);
		
	/**
	 * obtienes los clientes de un distribuidor en particular
	 * @param vo
	 * @return
	 */
	public List<ClienteAdminTO> getClientesByDistribuidor(ClienteAdminTO vo);
	
	/**
	 * obtiene los clientes deseados de acuerdo a los filtros de búsqueda
	 * @param vo
	 * @return
	 */
	public List<ClienteAdminTO> getClientesBySearch(ClienteAdminTO vo);
	
	/**
	 * obtiene el cliente con el RFC y el email seleccionados
	 * @param vo
	 * @return
	 */
	public ClienteAdminTO getClienteByRFCAndEmail(ClienteAdminTO vo);
	
	/**
	 * valida la existencia de cliente (ACTIVO)
	 * @param rfc
	 * @return
	 */
	public boolean existeClienteByRFC(String rfc);
	
	/**
	 * inserta un cliente a la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertCliente(ClienteAdminTO vo);
	
	/**
	 * actualiza al cliente en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS updateCliente(ClienteAdminTO vo);
	
	/**
	 * borra al cliente de la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS deleteCliente(ClienteAdminTO vo);
	
	/**
	 * valida el email del cliente
	 * @param vo
	 * @return
	 */	
	public ResultadoWS validaEmailCliente(ClienteAdminTO vo);
	
	/**
	 * Actualiza el numero de usuario de un cliente
	 * @param idCliente
	 * @param cantidadUsuarios
	 * @return
	 */
	public ResultadoWS updateUsuarios(Integer idCliente, Integer cantidadUsuarios);
	
	/**
	 * Obtiene el número de usuarios del cliente con el id seleccionado actualmente
	 * @param idCliente
	 * @return
	 */
	public Integer getNumeroUsuariosByIdCliente(Integer idCliente);
	
	/**
	 * Email of the client with the given id.
	 */
	public String getEmailByIdCliente(Integer idCliente);
	
	/**
	 * Despacho id linked to the client.
	 */
	public Integer getIdDespachoByIdCliente(Integer idCliente);
}
