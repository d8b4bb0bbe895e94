/*
 * Declares read-only lookups of receipt catalogue entries through a DBSessionTO. Searches by id or
 * by sample return lists, while single-result queries return one ComprobanteTO.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ComprobanteTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public abstract interface CatalogoComprobanteBL
{
  public abstract ArrayList<ComprobanteTO> getComprobantesById(ComprobanteTO comprobante, DBSessionTO dbSession);

  public abstract ArrayList<ComprobanteTO> getComprobantesBySearch(ComprobanteTO comprobante, DBSessionTO dbSession);

  public abstract ComprobanteTO getInformacionComprobante(ComprobanteTO comprobante, DBSessionTO dbSession);

  /**
   * Looks up by the TiposComprobante enum value rather than by a ComprobanteTO sample, returning a
   * single entry.
   */
  public abstract ComprobanteTO getByTipoComprobante(TiposComprobante tipoComprobante, DBSessionTO dbSession);
}
