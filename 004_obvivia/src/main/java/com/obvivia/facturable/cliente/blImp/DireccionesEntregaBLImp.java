/*
 * Delivery address logic delegating to a DireccionEntregaDAOImp. The bulk insert replaces a
 * client's addresses by deleting them all and inserting the new list in order. The default lookup
 * scans the client's addresses for the one flagged 1.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.DireccionEntregaDAOImp;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class DireccionesEntregaBLImp {
	private DireccionEntregaDAOImp dao;

	public DireccionesEntregaBLImp() {
		this.dao = new DireccionEntregaDAOImp();
	}

	public List<DireccionCargaTO> getDireccionByIdCliente(Integer idCliente, DBSessionTO session) {
		return dao.getDireccionesByIdCliente(idCliente, session);
	}

	public DireccionCargaTO getDireccionPredeterminada(Integer idCliente, DBSessionTO session) {
		List<DireccionCargaTO> direcciones = getDireccionByIdCliente(idCliente, session);
		// Returns the first address with predeterminada 1, or null when none is flagged. If
		// several are flagged, list order decides.
		return direcciones.stream().filter(x -> x.getPredeterminada() == 1).findFirst().orElse(null);
	}

	public DireccionCargaTO getDireccionById(int idDireccion, DBSessionTO session) {
		return dao.getDireccionById(idDireccion, session);
	}

	public ResultadoWS insertDireccion(DireccionCargaTO direccionesEntrega, DBSessionTO session) {
		return dao.insertDirecciones(direccionesEntrega, session);
	}

	public ResultadoWS insertDirecciones(Integer idCliente, ArrayList<DireccionCargaTO> direcciones,
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		// Success is preset, so an empty list returns code 1 and the success message without
		// inserting anything.
		resultado.setResultado(1);
		resultado.setMensaje("Las direcciones se insertaron correctamente");

		try {
			// The delete result is ignored, so the inserts run even if the delete failed.
			deleteDireccionByIdCliente(idCliente, session);
			for (DireccionCargaTO item : direcciones) {
				item.setIdCliente(idCliente);
				resultado = insertDireccion(item, session);
				// Stops at the first failure. For example, with three addresses and a failing
				// second one, the first stays inserted, the third is never tried, and the result
				// is 0 with the generic message in place of the DAO's message.
				if (resultado.getResultado() == 0) {
					throw new Exception("ERROR: No se pudo insertar la direccion.");
				}
			}
		} catch (Exception e) {
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		}

		return resultado;
	}

	public ResultadoWS updateDireccion(DireccionCargaTO direccionesEntrega, DBSessionTO session) {
		return dao.updateDirecciones(direccionesEntrega, session);
	}

	public ResultadoWS deleteDireccionByIdCliente(Integer idCliente, DBSessionTO session) {
		return dao.deleteDireccionesByIdCliente(idCliente, session);
	}

}
