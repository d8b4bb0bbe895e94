/*
 * Offers only insert for SeparacionIndemnizacionTO, handing the entity and session to a new
 * SeparacionIndemnizacionDAOImp and returning its ResultadoWS as is.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.SeparacionIndemnizacionDAOImp;
import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

public class SeparacionIndemnizacionBLImp extends AbstractBL{

	public ResultadoWS insert(SeparacionIndemnizacionTO entity,DBSessionTO dBSessionTO){
		SeparacionIndemnizacionDAOImp dao = new SeparacionIndemnizacionDAOImp();
		return dao.insert(entity,dBSessionTO);
	}
}
