/*
 * Declares the business-logic contract for client records. It covers lookups by id, RFC,
 * distributor or search filter, writes, e-mail validation, a password reset, and values derived
 * from one client id. Single lookups return a ClienteAdminTO and filtered lookups return a List.
 * Every write, validation and reset returns a ResultadoWS, and no method declares a checked
 * exception.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.VentaTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ClienteBL 
{
//	/** GET OPERATIONS **/
	public ClienteAdminTO getClienteById(Integer idCliente);
	public ClienteAdminTO getClienteByRFC(String rfc);
	/**
	 * Takes a whole ClienteAdminTO as the filter instead of a bare id, and returns a List even
	 * though its name speaks of ids.
	 */
	public List<ClienteAdminTO> getClientesById(ClienteAdminTO cliente);
	public List<ClienteAdminTO> getClientesByDistribuidor(ClienteAdminTO filtro);
	public List<ClienteAdminTO> getClientesBySearch(ClienteAdminTO cliente);
	/**
	 * Gives only a yes/no answer for an RFC, while getClienteByRFC returns the full record. It
	 * returns a primitive boolean, so it can never hand back null.
	 */
	public boolean existeClienteByRFC(String rfc);
                                                                                                                         	
//	/** INSERT UPDATE DELETE **/
	public ResultadoWS insertCliente(ClienteAdminTO cliente,VentaTO venta, TipoEntidad tipoEntidadRegalo, Integer numEntidadRegalo);
	public ResultadoWS updateCliente(ClienteAdminTO cliente);
	public ResultadoWS deleteCliente(ClienteAdminTO cliente);
	
//	/** VALIDA DATOS CLIENTE **/
	public ResultadoWS validaEmailUnico(String email);
	
//	/** OPERACIONES EXTRA **/
	public Integer getNumeroUsuariosByIdCliente(Integer idCliente);
	public String getEmailByIdCliente(Integer idCliente);
	public Integer getIdDespachoByIdCliente(Integer idCliente);
	/**
	 * Needs only the client id; the ResultadoWS carries the outcome back to the caller.
	 */
	public ResultadoWS resetPasswordCliente(Integer idCliente);
	
//	/** ALTAS AUTOMÁTICAS**/
	public ResultadoWS insertEmpresaCliente(EmpresaTO empresaTO);
	
	
	/**
	 * Needs both the client id and the RFC of its main company, and returns the configuration as a
	 * plain String.
	 */
	public String getConfiguracionEmpresaPrincipalCliente(Integer idCliente, String rfcEmpresaPrincipal);
	
}
