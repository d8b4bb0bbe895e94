/*
 * Serves the invoice-returns report by handing the search filter and database session straight to
 * ReporteDevolucionFacturasDao and returning the rows it finds, with no filtering or checks of its
 * own.
 */
package com.obvivia.facturable.extra.pos;

import com.obvivia.facturable.extra.pos.daos.ReporteDevolucionFacturasDao;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.ResultadoRptDevolucionesFacturas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class ReporteDevolucionFacturasBlImp {
	
	/**
	 * One DAO instance is created per object and reused for every report request made through it.
	 */
	private final ReporteDevolucionFacturasDao dao = new ReporteDevolucionFacturasDao();
	
	public List<ResultadoRptDevolucionesFacturas>getReporteDevolucionFacturas(PosVentaSearchRequest filtro, DBSessionTO session){
		 return dao.searchFacturas(filtro, session);
	 }
}
