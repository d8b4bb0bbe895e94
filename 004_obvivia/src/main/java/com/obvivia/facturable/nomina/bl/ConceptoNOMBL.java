/*
 * Contract for ConceptoNOMTO records. On top of the generic operations, it adds insert, update and
 * delete overloads that take the front-end ConceptoVO instead of the entity type, and each reports
 * its outcome as a ResultadoWS.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.vo.front.ConceptoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ConceptoNOMBL extends GenericBL<ConceptoNOMTO> {

	/**
	 * These three overloads accept ConceptoVO rather than ConceptoNOMTO.
	 */
	ResultadoWS insert(ConceptoVO to, DBSessionTO dbSession);
	
	ResultadoWS update(ConceptoVO to, DBSessionTO dbSession);

	ResultadoWS delete(ConceptoVO to, DBSessionTO dbSession);
	
	/**
	 * Obtiene un concepto vo dado un concepto to
	 * @param to
	 * @param dbSession
	 * @return
	 */
	List<ConceptoVO> getConceptoVOByEntity(ConceptoNOMTO to, DBSessionTO dbSession);

}
