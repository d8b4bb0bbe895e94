/*
 * Records loyalty points per client and spends them. Spending checks the client's available
 * balance, then walks the active records in the order the DAO returns them, taking from each until
 * the requested amount is covered.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.RegistoLealtadDaoImp;
import com.obvivia.facturable.cliente.to.RegistrosLealtad;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.List;

public class RegistroLealtadBLImp {

	private final RegistoLealtadDaoImp dao = new RegistoLealtadDaoImp();

	public ResultadoWS insert(RegistrosLealtad to, DBSessionTO session) {
		return dao.insert(to, session);
	}
	
	/**
	 * Stops at the first failed insert and returns its result; records inserted before it are not
	 * undone here.
	 */
	public ResultadoWS insert(List<RegistrosLealtad> tos, DBSessionTO session) {
		for (RegistrosLealtad to : tos) {
			ResultadoWS rw = insert(to, session);
			if (!rw.isSuccess()) {
				return rw;
			}
		}
		return new ResultadoWS(1, 0, "Registros insertados exitosamente");
	}
	
	public List<RegistrosLealtad> getRegistrosByClienteActivos(int clienteId, DBSessionTO session) {
		return dao.getRegistrosByClienteActivos(clienteId, session);
	}
	
	public List<RegistrosLealtad> getRegistrosByClienteHistorico(int clienteId, LocalDate desde, DBSessionTO session) {
		return dao.getRegistrosByClienteHistorico(clienteId, desde, session);
	}

	public ResultadoWS consumePuntos(int clienteId, int puntos, DBSessionTO session) {
		ResultadoWS rw;

		// Zero points or a zero client id are rejected before any lookup.
		if (puntos == 0 || clienteId == 0) {
			return new ResultadoWS(0, 0, "No se mandaron puntos");
		}

		int puntosDisponibles = getPuntosDisponibles(clienteId, session);
		if (puntos > puntosDisponibles) {
			return new ResultadoWS(0, 0, "No hay saldo suficiente en puntos");
		}

		// Consume los puntos de los registros activos hasta cubrir lo solicitado
		List<RegistrosLealtad> activos = getRegistrosByClienteActivos(clienteId, session);
		for (RegistrosLealtad a : activos) {
			// Takes the whole remaining request from this record if it has more left, otherwise
			// empties the record.
			if (puntos < a.getPuntosRestantes()) {
				rw = dao.consumePuntos(a.getId(), puntos, session);
			} else {
				rw = dao.consumePuntos(a.getId(), a.getPuntosRestantes(), session);
			}

			if (!rw.isSuccess()) {
				return rw;
			}

			// Example: asking 30 from records with 20 and 50 left takes 20 (puntos becomes 10),
			// then 10 from the second; 10 minus 50 goes negative and the loop ends.
			puntos -= a.getPuntosRestantes();

			if (puntos <= 0) {
				break;
			}
		}

		return new ResultadoWS(1, 0, "Descuento aplicado de puntos");
	}
	
	public int getPuntosDisponibles(int clienteId, DBSessionTO session) {
		return dao.getPuntosDisponibles(clienteId, session);
	}

}
