/*
 * Declares data access for CfdImpuestoTO tax lines: lookups by type, totals and CFD id, a report
 * query driven by FiltroReporteVO, per-line writes, and a removal keyed by the parent CfdTO.
 */
package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CfdImpuestoDAO{
	
	/**
	 * Filters with an Integer tipo passed alongside the whole CfdTO.
	 */
	ArrayList<CfdImpuestoTO> getCfdImpuestosByTipo(CfdTO cfdTO, Integer tipo, DBSessionTO dbSessionTO);
    
    ArrayList<CfdImpuestoTO> getCfdImpuestosTotal(Integer idCfd, DBSessionTO dbSessionTO);
    
    ArrayList<CfdImpuestoTO> getCfdImpuestosById(Integer idCfd, DBSessionTO dbSessionTO);
    
    ResultadoWS insertCfdImpuesto(CfdImpuestoTO cfdImpuestoTO, DBSessionTO dbSessionTO);

    /**
     * Update and delete return an Integer, while insert and the removal by CfdTO return a
     * ResultadoWS.
     */
    Integer updateCfdImpuesto(CfdImpuestoTO cfdImpuestoTO, DBSessionTO dbSessionTO);    

    Integer deleteCfdImpuesto(CfdImpuestoTO cfdImpuestoTO, DBSessionTO dbSessionTO);
    
    ResultadoWS logicdeleteCfdImpuestoByCfd(CfdTO cfdTO, DBSessionTO dbSessionTO);
    
    /**
     * Takes a FiltroReporteVO from the reports package instead of a CFD id.
     */
    ArrayList<CfdImpuestoTO> getCfdImpuestosEmitidos(FiltroReporteVO filtroReporteVO, DBSessionTO sessionTO);

}
