package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.DistribuidorTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for distributors: lookups by id or search, plus insert and update.
 */
public interface DistribuidorDAO {

	/**
	 * obtiene el distribuidor con el id seleccionado
	 * @param id
	 * @return
	 */
	public DistribuidorTO getDistribuidorById(Integer id);
	
	/**
	 * obtiene los distribuidores seleccionados de acuerdo a sus identificadores
	 * @param vo
	 * @return
	 */
	public ArrayList<DistribuidorTO> getDistribuidoresById(DistribuidorTO vo);
		
	/**
	 * obtiene los distribuidores deseados de acuerdo a los filtros de búsqueda
	 * @param vo
	 * @return
	 */
	public ArrayList<DistribuidorTO> getDistribuidoresBySearch(DistribuidorTO vo);
	
	/**
	 * inserta un distribuidor a la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS insertDistribuidor(DistribuidorTO vo);
	
	/**
	 * actualiza al distribuidor en la base de datos
	 * @param vo
	 * @return
	 */
	public ResultadoWS updateDistribuidor(DistribuidorTO vo);
	
	/**
	 * valida el email del distribuidor a guardar
	 * @param vo
	 * @return
	 */
	public boolean validaEmailDistribuidor(DistribuidorTO vo);
}
