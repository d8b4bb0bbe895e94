/*
 * Saves and reads a seller's visit route for one weekday. A route is stored as one row per client
 * holding the seller, day and visit order, and saving a full route replaces what was stored for
 * that seller and day. Reading combines the seller's data from the seller service with the route's
 * clients from the DAO.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.RutaDAOImp;
import com.obvivia.facturable.cliente.to.RutaTO;
import com.obvivia.facturable.cliente.vo.ClienteConUbicacion;
import com.obvivia.facturable.cliente.vo.OrdenVisita;
import com.obvivia.facturable.cliente.vo.RutaVendedor;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.DayOfWeek;
import java.util.List;

public class RutaVendedorBLImp {

	private final RutaDAOImp dao = new RutaDAOImp();
	
	public ResultadoWS insert(RutaTO to, DBSessionTO session) {
		return dao.insert(to, session);
	}
	
	public ResultadoWS insert(RutaVendedor ruta, DBSessionTO session) {
		ResultadoWS rw;
		// Clearing first makes the save a full replacement; an empty client list leaves the day
		// with no route.
		deleteByDiaVendedor(ruta.getDia(), ruta.getVendedor().getIdVendedor(), session);
		for (OrdenVisita cte : ruta.getClientes()) {
			RutaTO to = new RutaTO();
			to.setVendedorId(ruta.getVendedor().getIdVendedor());
			to.setClienteId(cte.getCliente().getIdCliente());
			to.setDia(ruta.getDia());
			to.setOrden(cte.getOrden());
			rw = dao.insert(to, session);
			// The first failed row ends the save; rows already inserted and the earlier delete are
			// not undone here.
			if (rw.getResultado() == 0) {
				return rw;
			}
		}
		return new ResultadoWS(1, 0, "Ruta insertada exitosamente");
	}
	
	public ResultadoWS deleteByDiaVendedor(DayOfWeek dia, int vendedorId, DBSessionTO session) {
		return dao.deleteByDiaVendedor(dia, vendedorId, session);
	}
	
	public RutaVendedor getRutaVendedor(DayOfWeek dia, int vendedorId, DBSessionTO session) {
		VendedorBLImp vbl = new VendedorBLImp();
		VendedorTO vendedor = vbl.getVendedorById(vendedorId, session);
		RutaVendedor ruta = new RutaVendedor(vendedor, dia);
		ruta.setClientes(dao.getClientesRuta(vendedorId, dia, session));
		return ruta;
	}
	
	public List<ClienteConUbicacion> getClientesConUbicacionRuta(int vendedorId, DayOfWeek dia, DBSessionTO session) {
		return dao.getClientesConUbicacionRuta(vendedorId, dia, session);
	}
	
	/**
	 * Same lookup spread over several weekdays in one call.
	 */
	public List<ClienteConUbicacion> getClientesConUbicacionRuta(int vendedorId, List<DayOfWeek> dias, DBSessionTO session) {
		return dao.getClientesConUbicacionRuta(vendedorId, dias, session);
	}
	
}
