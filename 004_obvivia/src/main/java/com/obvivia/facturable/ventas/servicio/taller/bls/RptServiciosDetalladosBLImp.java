/*
 * Returns the detailed workshop services report: each call creates a new
 * RptServiciosDetalladosDaoImp and returns its rows for the given filter and session, with no
 * further processing.
 */
package com.obvivia.facturable.ventas.servicio.taller.bls;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.servicio.taller.daos.reportes.RptServiciosDetalladosDaoImp;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;

import java.util.List;

public class RptServiciosDetalladosBLImp {

	public List<RptServiciosDetallados> generaReporteServiciosDetallados(FiltroServicioVehiculoVO filtro, DBSessionTO session) {

		RptServiciosDetalladosDaoImp dao = new RptServiciosDetalladosDaoImp();
		return dao.generaRptServiciosDetallados(filtro, session);

	}

}
