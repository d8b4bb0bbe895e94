/*
 * Declares operations on property-tax records attached to CFD concepts, run through a DBSessionTO.
 * Writes report through ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.CfdPredialTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public abstract interface CfdPredialBL
{
  public abstract ArrayList<CfdPredialTO> getCfdPredialsById(CfdPredialTO cfdPredial, DBSessionTO dbSession);

  /**
   * Keyed by concept id, and declared to return List rather than ArrayList like the sample-based
   * lookup above.
   */
  public abstract List<CfdPredialTO> getCfdPredialByIdCfdConcepto(Integer idCfdConcepto, DBSessionTO dbSession);

  public abstract ResultadoWS insertCfdPredial(CfdPredialTO cfdPredial, DBSessionTO dbSession);

  public abstract ResultadoWS updateCfdPredial(CfdPredialTO cfdPredial, DBSessionTO dbSession);

  public abstract ResultadoWS deleteCfdPredial(CfdPredialTO cfdPredial, DBSessionTO dbSession);
}
