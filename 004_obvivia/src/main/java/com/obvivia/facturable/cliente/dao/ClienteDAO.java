/*
 * Declares the client data operations used elsewhere. Clients can be created, updated and deleted,
 * each change reporting through ResultadoWS. Clients can be looked up by id, by code, by receipt
 * id or by document id, and searched either from a ClienteTO or from a ClienteBusquedaVO filter.
 * Single values such as an email address or the RFC string can be read, and a credit-limit check
 * returns a LimiteCreditoClienteDTO. Every method takes a DBSessionTO that identifies the database
 * session the implementation works against.
 */
package com.obvivia.facturable.cliente.dao;

import com.obvivia.facturable.cliente.dto.LimiteCreditoClienteDTO;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ClienteDAO {

	public abstract Integer getIdCliente( DBSessionTO sessionTO );
	
	public abstract ResultadoWS insertCliente( ClienteTO clienteTO, DBSessionTO sessionTO);

	public abstract ResultadoWS updateCliente( ClienteTO clienteTO, DBSessionTO sessionTO);

	public abstract ResultadoWS deleteCliente( int idCliente, DBSessionTO sessionTO);

	public abstract List<ClienteEdicionVO> getClientesBySearch(final ClienteTO clienteTO,
	        final DBSessionTO sessionTO);

	public abstract List<ClienteTO> getClientesUsuariosById(final ClienteTO clienteTO,
	        final DBSessionTO sessionTO);

	public abstract List<ClienteBusquedaVO> getClientesByFiltro(final ClienteBusquedaVO clienteBusquedaVO,
	        final DBSessionTO sessionTO);

	ClienteTO getClienteByComprobante(int idComprobante, final DBSessionTO sessionTO);

	int getIdClienteByCodigo(String clienteVO, final DBSessionTO sessionTO);

    public String getCorreoElectronicoByDocumento(int idDocumento, final DBSessionTO dbsSession);

	public ClienteEdicionVO getClienteById(int idCliente, final DBSessionTO sessionTO);

	public ClienteTO getClienteByIdDocumento(int idDocumento, final DBSessionTO sessionTO);
	
	LimiteCreditoClienteDTO clienteEnLimiteCredito(int idCliente, DBSessionTO dbSessionTO);

	public abstract String getCorreoElectronico(int idCliente, final DBSessionTO sessionTO);
	
	String getRfc(int idCliente, final DBSessionTO sessionTO);
}
