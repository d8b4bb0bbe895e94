/*
 * Business contract for clients: lookups by document, id, code, search filter and RFC, plus
 * insert, update and delete, a credit-limit query and generation of a client's ledger account.
 * Write operations report their outcome through ResultadoWS.
 */
package com.obvivia.facturable.cliente.bl;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ClienteBL {

	public ClienteTO getClienteByIdDocumento(Integer idDocumento, DBSessionTO dbSession);

	/**
	 * getClienteById takes a boxed Integer and getClienteFullById a primitive int, so only the
	 * first can receive a null id.
	 */
	public ClienteEdicionVO getClienteById(Integer idCliente, DBSessionTO dbSession);
	public ClienteEdicionVO getClienteFullById(int idCliente, DBSessionTO dbSession);

	public List<ClienteEdicionVO> getClientesBySearch(ClienteTO cliente, DBSessionTO dbSession);

	public Integer getIdClienteByCodigo(String codigo, DBSessionTO dbSession);

	public List<ClienteBusquedaVO> getClientesByFiltro(ClienteBusquedaVO cliente, DBSessionTO dbSession);

	/**
	 * Takes no client argument; its result depends only on the session.
	 */
	public Integer getIdCliente(DBSessionTO dbSession);

	public ResultadoWS insertCliente(ClienteEdicionVO cliente, DBSessionTO dbSession);

	public ResultadoWS updateCliente(ClienteEdicionVO cliente, DBSessionTO dbSession);

	public ResultadoWS deleteCliente(int idCliente, DBSessionTO dbSession);

	public ResultadoWS getClienteLimiteCredito(Integer idCliente, DBSessionTO dbSession);

	public String getCorreoElectronicoByDocumento(Integer idDocumento, DBSessionTO dbSession);

	public String getCorreoElectronico(Integer idCliente, DBSessionTO dbSession);

	public String getRfc(int idCliente, DBSessionTO session);
	
	/**
	 * Needs the currency as well as the client, and returns the generated account rather than a
	 * ResultadoWS.
	 */
	public CuentaContableTO generarCuentaContableCliente(ClienteEdicionVO cliente, MonedaTO moneda,
			DBSessionTO dbSession);

	public ResultadoWS updateIdCuentaContable(ClienteEdicionVO cliente, DBSessionTO dbSession);

}
