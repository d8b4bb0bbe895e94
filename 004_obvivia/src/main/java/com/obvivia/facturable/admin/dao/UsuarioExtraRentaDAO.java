/*
 * Declares operations on extra-user rentals: fetch by id, by a matching entity or by client, and
 * add, expire or renew a rental, with each write reporting through ResultadoWS.
 */
package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.UsuarioExtraRentaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface UsuarioExtraRentaDAO {
	public UsuarioExtraRentaTO getById_2(Integer ID);
	public ArrayList<UsuarioExtraRentaTO> getByEntity(UsuarioExtraRentaTO entity);
	public ArrayList<UsuarioExtraRentaTO> getByCliente(UsuarioExtraRentaTO cliente);
	public ResultadoWS agregarRentaUsuarioExtra(UsuarioExtraRentaTO renta);
	public ResultadoWS vencerRentaUsuarioExtra(UsuarioExtraRentaTO renta);
	public ResultadoWS renovarRentaUsuarioExtra(UsuarioExtraRentaTO renta);
}
