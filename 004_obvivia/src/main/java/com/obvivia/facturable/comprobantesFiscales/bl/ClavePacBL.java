/*
 * Declares operations on ClavePacTO records through a DBSessionTO. Lookups by sample or company
 * return lists, while getClavePac and getClavePacByPac return a single record. Writes report
 * through ResultadoWS.
 */
package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public abstract interface ClavePacBL
{
  public abstract ArrayList<ClavePacTO> getClavePacById(ClavePacTO clavePac, DBSessionTO dbSession);

  public abstract ArrayList<ClavePacTO> getClavePacByIdEmpresa(Integer idEmpresa, DBSessionTO dbSession);

  public abstract ResultadoWS insertClavePac(ClavePacTO clavePac, DBSessionTO dbSession);

  public abstract ResultadoWS updateClavePac(ClavePacTO clavePac, DBSessionTO dbSession);

  public abstract ResultadoWS deleteClavePac(ClavePacTO clavePac, DBSessionTO dbSession);

  /**
   * Takes no selector beyond the session and returns one record.
   */
  public abstract ClavePacTO getClavePac(DBSessionTO dbSession);

  public abstract ClavePacTO getClavePacByPac(Integer idPac, DBSessionTO dbSession);
}
