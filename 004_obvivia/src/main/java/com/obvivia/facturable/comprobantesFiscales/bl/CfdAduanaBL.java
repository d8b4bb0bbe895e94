/*
 * Declares access to customs records linked to CFD documents through a DBSessionTO. Reads by
 * concept id or CFD id return AduanaConceptoDTO lists, while a read by sample returns CfdAduanaTO.
 * Writes report through ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdAduanaTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public abstract interface CfdAduanaBL
{
  public abstract ArrayList<AduanaConceptoDTO> getCfdAduanasByIdConcepto(Integer idConcepto, DBSessionTO dbSession);

  public abstract ArrayList<CfdAduanaTO> getCfdAduanasById(CfdAduanaTO cfdAduana, DBSessionTO dbSession);

  /**
   * Keyed by the CFD id, so it covers every concept of one document rather than a single concept.
   */
  public abstract ArrayList<AduanaConceptoDTO> getCfdAduanasByCfd(Integer idCfd, DBSessionTO dbSession);

  public abstract ResultadoWS insertCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO dbSession);

  public abstract ResultadoWS updateCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO dbSession);

  public abstract ResultadoWS deleteCfdAduana(CfdAduanaTO cfdAduana, DBSessionTO dbSession);

  /**
   * Takes a whole CfdTO rather than one customs record, so it targets all customs entries tied to
   * that document.
   */
  public abstract ResultadoWS logicdeleteCfdAduanaByCfd(CfdTO cfd, DBSessionTO dbSession);
}
