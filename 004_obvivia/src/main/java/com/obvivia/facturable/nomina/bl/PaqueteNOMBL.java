package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.PaqueteNOMTO;
import com.obvivia.facturable.nomina.vo.front.PaqueteVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Packages handled as PaqueteVO, so the package and its concepts are inserted or updated through
 * one object.
 */
public interface PaqueteNOMBL extends GenericBL<PaqueteNOMTO> {
	
	/**
	 * Metodo similar al getByEntity pero regresa una lista de PaqueteVO
	 * @param paquete
	 * @param dbSession
	 * @return
	 */
	public ArrayList<PaqueteVO> getPaquetesConceptosNOM(PaqueteVO paquete, DBSessionTO dbSession);
	
	/**
	 * Inserts the package described by the PaqueteVO together with its concepts.
	 */
	public ResultadoWS insertPaqueteConceptoVO(PaqueteVO paquete, DBSessionTO dbSession);
	
	public ResultadoWS updatePaqueteConceptoVO(PaqueteVO paquete, DBSessionTO dbSession);

}
