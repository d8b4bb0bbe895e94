/*
 * Contract for a client's addresses: list, default lookup, single and bulk insert, update and
 * delete-all by client. Each method works with DireccionDTO or its subtypes, and writes report
 * through ResultadoWS.
 */
package com.obvivia.facturable.cliente.bl;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public interface DireccionesClienteBL {
	/**
	 * The wildcard lets implementations return lists of any DireccionDTO subtype. Callers can read
	 * elements as DireccionDTO but cannot add to the list.
	 */
	public List<? extends DireccionDTO> getDireccionByIdCliente(Integer idCliente, DBSessionTO dbSession);

	public DireccionDTO getDireccionPredeterminada(Integer idCliente, DBSessionTO dbSession);

	public ResultadoWS insertDireccion(DireccionDTO direcciones, DBSessionTO dbSession);

	public ResultadoWS insertDirecciones(Integer idCliente, ArrayList<? extends DireccionDTO> direcciones, DBSessionTO dbSession);

	public ResultadoWS updateDireccion(DireccionDTO direcciones, DBSessionTO dbSession);

	public ResultadoWS deleteDireccionByIdCliente(Integer idCliente, DBSessionTO dbSession);
}
