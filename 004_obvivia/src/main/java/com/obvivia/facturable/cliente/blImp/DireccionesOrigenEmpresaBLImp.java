/*
 * Origin address logic for a client, built like the delivery address logic on a
 * DireccionOrigenCargaDAOImp. The default lookup loops to the first address flagged 1. The bulk
 * insert deletes all of the client's addresses and then inserts the list in order, reporting code
 * 0 at the first failure.
 */
package com.obvivia.facturable.cliente.blImp;

import com.obvivia.facturable.cliente.daoImp.DireccionOrigenCargaDAOImp;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class DireccionesOrigenEmpresaBLImp {
	
	private DireccionOrigenCargaDAOImp dao;
	
	public DireccionesOrigenEmpresaBLImp() {
		this.dao = new DireccionOrigenCargaDAOImp();
	}

	public ArrayList<DireccionCargaTO> getDireccionByIdCliente(Integer idCliente, DBSessionTO session) {
		return dao.getDireccionesByIdCliente(idCliente, session);
	}

	public DireccionCargaTO getDireccionPredeterminada(Integer idCliente, DBSessionTO session) {
		DireccionCargaTO resultado = null;
		ArrayList<DireccionCargaTO> direcciones = this.getDireccionByIdCliente(idCliente, session);

		// The loop stops at the first address with predeterminada 1. If none is flagged the result
		// stays null.
		for (DireccionCargaTO direccion : direcciones) {
			if (direccion.getPredeterminada() == 1) {
				resultado = direccion;
				break;
			}
		}
		return resultado;
	}

	public ResultadoWS insertDireccion(DireccionCargaTO direccionesEntrega, DBSessionTO session) {
		return dao.insertDirecciones(direccionesEntrega, session);
	}

	public ResultadoWS insertDirecciones(Integer idCliente, ArrayList<DireccionCargaTO> direcciones, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		// Preset success covers an empty list, which skips the loop after the delete.
		resultado.setResultado(1);
		resultado.setMensaje("Las direcciones se insertaron correctamente");

		try {
			// The delete's ResultadoWS is discarded, so a failed delete still lets the inserts
			// run.
			this.deleteDireccionByIdCliente(idCliente, session);
			for (DireccionCargaTO item : direcciones) {
				item.setIdCliente(idCliente);
				resultado = this.insertDireccion(item, session);
				// A failure after earlier successful inserts leaves those rows in place. The catch
				// overwrites the message and forces code 0.
				if (resultado.getResultado() == 0) {
					throw new Exception("ERROR: No se pudo insertar la direccion.");
				}
			}
		}catch(Exception e) {
			resultado.setMensaje(e.getMessage());
			resultado.setResultado(0);
		}

		return resultado;
	}

	/**
	 * Accepts any DireccionDTO, a wider type than the DireccionCargaTO the insert methods take.
	 */
	public ResultadoWS updateDireccion(DireccionDTO direcciones, DBSessionTO session) {
		return dao.updateDirecciones(direcciones, session);
	}

	public ResultadoWS deleteDireccionByIdCliente(Integer idCliente, DBSessionTO session) {
		return dao.deleteDireccionesByIdCliente(idCliente, session);
	}
}
