/*
 * Declares report lookups by a ReporteTO or by user type, a full listing, insert, update and
 * delete, and activation by a subtype and detail id pair, each taking a DBSessionTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface ReporteBL {
	
	public abstract ArrayList<ReporteTO> getReporteById(ReporteTO reporteTO, DBSessionTO session);
	
	public abstract ArrayList<ReporteTO> getReporteByTipoUsuario(ReporteTO reporteTO, DBSessionTO session);
	
	public abstract ResultadoWS insertReporte(ReporteTO reporteTO, DBSessionTO session);
	
	public abstract ResultadoWS updateReporte(ReporteTO reporteTO, DBSessionTO session);
	
	public abstract ResultadoWS deleteReporte(ReporteTO reporteTO, DBSessionTO session);
	
	public abstract ResultadoWS activaReporteByTipoComprobante(Integer idReporteSubtipo, Integer idReporteDetalle, DBSessionTO session);
	
	/**
	 * Takes no filter besides the session, unlike the other lookups, which take a ReporteTO.
	 */
	public abstract ArrayList<ReporteTO> getALLReporte(DBSessionTO session);

}
