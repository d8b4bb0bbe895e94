package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.excel.Row;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Periods of a payroll, plus a report of the payroll returned as spreadsheet rows.
 */
public interface PeriodoBL extends GenericBL<PeriodoTO> {
	
	/**
	 * Obtiene el reporte de la nomina por filas 
	 * @param periodoTO
	 * @param dbSession
	 * @return
	 */
	public ArrayList<Row> getReporteByNomina(PeriodoTO periodoTO, DBSessionTO dbSession);

}
