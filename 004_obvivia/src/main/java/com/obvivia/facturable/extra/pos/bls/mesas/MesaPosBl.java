/*
 * Serves tables (mesas) to callers: reads by area, branch or id, writes by insert, update and
 * delete, and a separate call that marks a table free or taken. Every method passes its arguments
 * unchanged to a single MesaPosDao and returns that result as is, so the caller's DBSessionTO
 * decides which session is used.
 */
package com.obvivia.facturable.extra.pos.bls.mesas;

import com.obvivia.facturable.extra.pos.daos.mesas.MesaPosDao;
import com.obvivia.facturable.extra.pos.domain.mesas.MesaPos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class MesaPosBl {

  /**
   * Created with each MesaPosBl and shared by all its methods.
   */
  private final MesaPosDao dao = new MesaPosDao();

  /** =========================================================
   *  Lecturas
   *  ========================================================= */
  public List<MesaPos> getMesasByArea(int areaMesasId, DBSessionTO session) {
    return dao.getMesasByArea(areaMesasId, session);
  }

  public List<MesaPos> getMesasBySucursal(int sucursalId, DBSessionTO session) {
    return dao.getMesasBySucursal(sucursalId, session);
  }

  public MesaPos getMesaById(int id, DBSessionTO session) {
    return dao.getMesaById(id, session);
  }

  /** =========================================================
   *  Insert / Update / Delete
   *  ========================================================= */
  public ResultadoWS insertMesa(MesaPos mesa, DBSessionTO session) {
    return dao.insertMesa(mesa, session);
  }

  public ResultadoWS updateMesa(MesaPos mesa, DBSessionTO session) {
    return dao.updateMesa(mesa, session);
  }

  public ResultadoWS deleteMesa(MesaPos mesa, DBSessionTO session) {
    return dao.deleteMesa(mesa, session);
  }

  /** =========================================================
   *  Estado de mesa
   *  ========================================================= */
  public ResultadoWS updateMesaLibre(int idMesa, boolean libre, DBSessionTO session) {
    // Takes only the table id and the flag, so callers need no full MesaPos to mark a table free
    // or taken.
    return dao.updateMesaLibre(idMesa, libre, session);
  }
}
