/*
 * Declares tax operations for CFD concepts through a DBSessionTO. Reads are by CFD and tax type,
 * by concept, or by a report filter, and insert and update report through ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public abstract interface ConceptoImpuestoBL
{
  /**
   * Filters one CFD's taxes by an integer tax type passed separately from the CfdTO.
   */
  public abstract ArrayList<CfdImpuestoTO> getImpuestosByTipo(CfdTO cfd, Integer tipoImpuesto, DBSessionTO dbSession);

  public abstract ArrayList<ImpuestoConceptoDTO> getImpuestosByConcepto(Integer idConcepto, DBSessionTO dbSession);

  public abstract ResultadoWS insertImpuesto(CfdImpuestoTO impuesto, DBSessionTO dbSession);

  public abstract ResultadoWS updateImpuesto(CfdImpuestoTO impuesto, DBSessionTO dbSession);

  /**
   * Selection comes from a FiltroReporteVO, so it serves report queries across documents rather
   * than one CFD.
   */
  public abstract ArrayList<CfdImpuestoTO> getCfdImpuestosEmitidos(FiltroReporteVO filtro, DBSessionTO dbSession);
}
