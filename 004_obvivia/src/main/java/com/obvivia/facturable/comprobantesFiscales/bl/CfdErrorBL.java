/*
 * Declares operations on CfdErrorTO records through a DBSessionTO. Both getById and getBySearch
 * take a sample object and return a list, and insert, update and delete report through
 * ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public abstract interface CfdErrorBL
{
  public abstract ArrayList<CfdErrorTO> getById(CfdErrorTO cfdError, DBSessionTO dbSession);

  public abstract ArrayList<CfdErrorTO> getBySearch(CfdErrorTO cfdError, DBSessionTO dbSession);

  public abstract ResultadoWS insert(CfdErrorTO cfdError, DBSessionTO dbSession);

  public abstract ResultadoWS update(CfdErrorTO cfdError, DBSessionTO dbSession);

  public abstract ResultadoWS delete(CfdErrorTO cfdError, DBSessionTO dbSession);
}
