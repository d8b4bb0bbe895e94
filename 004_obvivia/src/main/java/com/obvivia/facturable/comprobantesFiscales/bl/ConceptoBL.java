/*
 * Declares operations on the line items (conceptos) of a receipt through a DBSessionTO. Writes
 * report through ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.dtos.ComprobanteDTO;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public abstract interface ConceptoBL
{
  /**
   * Needs both the receipt id and the concept id.
   */
  public abstract List<ConceptoDTO> getConceptosById(Integer idComprobante, Integer idConcepto, DBSessionTO dbSession);

  public abstract ResultadoWS setDescuento(ConceptoDTO concepto, DBSessionTO dbSession);

  /**
   * Takes the whole ComprobanteDTO rather than a single ConceptoDTO, so concepts are inserted from
   * the receipt they belong to.
   */
  public abstract ResultadoWS insertConcepto(ComprobanteDTO comprobante, DBSessionTO dbSession);

  public abstract ResultadoWS updateConcepto(ConceptoDTO concepto, DBSessionTO dbSession);

  public abstract ResultadoWS deleteConcepto(ConceptoDTO concepto, DBSessionTO dbSession);

  /**
   * Keyed by the receipt, so it covers all of that receipt's concepts.
   */
  public abstract ResultadoWS logicdeleteConceptoByComprobante(ComprobanteDTO comprobante, DBSessionTO dbSession);
}
