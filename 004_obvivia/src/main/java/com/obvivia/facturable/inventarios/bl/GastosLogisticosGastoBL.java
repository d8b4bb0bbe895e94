/*
 * Extends GenericBL for GastosLogisticosGastoTO with a bulk insert of a List of
 * GastosLogisticosGastoTO under one idGastosLogisticos, returning a ResultadoWS.
 */
package com.obvivia.facturable.inventarios.bl;

import com.obvivia.facturable.inventarios.to.GastosLogisticosGastoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface GastosLogisticosGastoBL 
extends GenericBL<GastosLogisticosGastoTO> {
	
	public ResultadoWS insert(Integer idGastosLogisticos, List<GastosLogisticosGastoTO> gastos, DBSessionTO pDBSessionTO);
}
