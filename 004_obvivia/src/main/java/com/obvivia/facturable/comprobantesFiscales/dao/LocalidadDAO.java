/*
 * Declares lookups that step down from countries, to states by idPais, to municipalities by
 * idEstado, plus one municipality insert. Unlike most DAOs here, none of these takes a
 * DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.empresa.dtos.EstadoDTO;
import com.obvivia.facturable.empresa.dtos.MunicipioDTO;
import com.obvivia.facturable.empresa.dtos.PaisDTO;

import java.sql.SQLException;
import java.util.List;

public interface LocalidadDAO {
	List<PaisDTO> listPaises();
	List<EstadoDTO> listEstados( int idPais );
	List<MunicipioDTO> listMunicipios( int idEstado );
	/**
	 * The only method here that declares the checked SQLException, so callers must catch or
	 * propagate it.
	 */
	MunicipioDTO insertMunicipio( MunicipioDTO vo ) throws SQLException;
}
