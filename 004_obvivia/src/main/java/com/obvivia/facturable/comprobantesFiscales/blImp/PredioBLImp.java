/*
 * Business layer for predio records that forwards each generic CRUD call unchanged to a single
 * PredioDAOImp, created with this object and shared by all of its calls.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.PredioDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PredioBLImp implements GenericBL<PredioTO> {

  private PredioDAOImp dao = new PredioDAOImp();

  @Override
  public PredioTO getById(Integer id, DBSessionTO session) {
    return dao.getById(id, session);
  }

  @Override
  public ArrayList<PredioTO> getByEntity(PredioTO entity, DBSessionTO session) {
    return dao.getByEntity(entity, session);
  }

  @Override
  public ResultadoWS insert(PredioTO entity, DBSessionTO session) {
    return dao.insert(entity, session);
  }

  @Override
  public ResultadoWS update(PredioTO entity, DBSessionTO session) {
    return dao.update(entity, session);
  }

  @Override
  public ResultadoWS delete(PredioTO entity, DBSessionTO session) {
    return dao.delete(entity, session);
  }

  /**
   * Builds a PredioTO that carries only the given id and sends it through the same DAO delete that
   * delete uses, for callers that hold only the id.
   */
  public ResultadoWS eliminar(Integer idPredio, DBSessionTO session) {
    PredioTO predio = new PredioTO();
    predio.setIdPredio(idPredio);
    return dao.delete(predio, session);
  }
}
