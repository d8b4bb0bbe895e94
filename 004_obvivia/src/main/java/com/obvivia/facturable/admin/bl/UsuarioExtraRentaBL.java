/*
 * Declares the business-logic contract for extra-user rentals: lookups, adding a rental, expiring
 * one, and renewing one.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.UsuarioExtraRentaTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface UsuarioExtraRentaBL 
{
	//GET OPERATIONS
	public UsuarioExtraRentaTO getById_2(Integer idUsuarioExtraRenta);
	public ArrayList<UsuarioExtraRentaTO> getByEntity(UsuarioExtraRentaTO filtro);
	public ArrayList<UsuarioExtraRentaTO> getByCliente(UsuarioExtraRentaTO filtro);
	
	//INSERT OPERATIONS
	public ResultadoWS agregarRentaUsuarioExtra(UsuarioExtraRentaTO usuarioExtraRentaTO, int meses);
	public ResultadoWS vencerRentaUsuarioExtra(UsuarioExtraRentaTO usuarioExtraRentaTO);
	/**
	 * meses is a primitive int here and in agregarRentaUsuarioExtra, so a null month count cannot
	 * be passed.
	 */
	public ResultadoWS renovarRentaUsuarioExtra(UsuarioExtraRentaTO usuarioExtraRentaTO, int meses);
}
