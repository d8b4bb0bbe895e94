package com.obvivia.facturable.admin.dao;

import com.obvivia.facturable.admin.to.ParcheDbTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Persistence for the catalog of database patches.
 */
public interface ParcheDbDAO {
	/**
	 * Obtiene un renglon de la tabla de parches de db con un id en especifico
	 * @param parcheDb
	 * @return
	 */
	public ParcheDbTO getParcheDbTOById(ParcheDbTO parcheDb);
	
	/**
	 * Obtiene un renglon de la tabla de parches de db con base en condiciones de un objeto ParcheDbTO
	 * @param parcheDb
	 * @return
	 */
	public ArrayList<ParcheDbTO> getParcheDbTOByEntity(ParcheDbTO parcheDb);
	
	/**
	 * Crea un nuevo renglon en la tabla de parches de db
	 * @param parcheDb
	 * @return
	 */
	public ResultadoWS insertParcheDbTO(ParcheDbTO parcheDb);
	
	/**
	 * Modifica un renglon de la tabla de parches de db
	 * @param parcheDb
	 * @return
	 */
	public ResultadoWS updateParcheDbTO(ParcheDbTO parcheDb);
	
	/**
	 * Borra un renglon de la tabla de parches de db
	 * @param parcheDb
	 * @return
	 */
	public ResultadoWS deleteParcheDbTO(ParcheDbTO parcheDb);
}
