/*
 * Declares operations on anexo records, each run against a DBSessionTO: lookup by id or by a
 * sample AnexoTO, retrieval of XML text by id, and insert, update and delete that report their
 * outcome as ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public abstract interface AnexoBL
{
  public abstract AnexoTO getById(Integer idAnexo, DBSessionTO dbSession);

  public abstract ArrayList<AnexoTO> getByEntity(AnexoTO anexo, DBSessionTO dbSession);

  /**
   * Returns the XML as a String keyed only by the anexo id.
   */
  public abstract String getXML(Integer idAnexo, DBSessionTO dbSession);

  public abstract ResultadoWS insertAnexo(AnexoTO anexo, DBSessionTO dbSession);

  public abstract ResultadoWS update(AnexoTO anexo, DBSessionTO dbSession);

  public abstract ResultadoWS delete(AnexoTO anexo, DBSessionTO dbSession);
}
