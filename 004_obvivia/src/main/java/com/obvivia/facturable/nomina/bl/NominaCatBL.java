/*
 * Contract for NominaCatTO records: the generic operations plus an insert that also receives
 * period data.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.NominaCatTO;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface NominaCatBL extends GenericBL<NominaCatTO> {
	
	/**
	 * Takes a period id and a PeriodoTO list along with the record.
	 */
	public ResultadoWS insert(NominaCatTO to, Integer idPeriodo, List<PeriodoTO> periodos, DBSessionTO dbSession);

}
