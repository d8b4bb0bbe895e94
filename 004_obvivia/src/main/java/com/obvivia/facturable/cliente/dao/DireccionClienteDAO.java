/*
 * Declares address storage for a client. Addresses are listed by client id as DireccionDTO
 * subtypes and inserted or updated one DTO at a time. Every address of a client is removed by its
 * id. Each change reports through ResultadoWS.
 */
package com.obvivia.facturable.cliente.dao;

import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface DireccionClienteDAO {
	
	ArrayList<? extends DireccionDTO> getDireccionesByIdCliente(Integer idCliente, DBSessionTO sesion);
	
	ResultadoWS insertDirecciones(DireccionDTO direccionDTO, DBSessionTO sesion);
	
	ResultadoWS updateDirecciones(DireccionDTO direccionDTO, DBSessionTO sesion);
	
	ResultadoWS deleteDireccionesByIdCliente(Integer idCliente, DBSessionTO sesion);

}
