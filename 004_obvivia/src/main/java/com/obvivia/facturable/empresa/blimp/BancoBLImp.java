/*
 * Business-layer facade for bank records: each call passes with its session to the one BancoDAOImp
 * created per instance. Only delete adds behavior, turning a NotSupportedOperation from the DAO
 * into a logged ResultadoWS instead of letting it propagate. getClaveCECOBAN returns whatever
 * CECOBAN key the DAO finds for the given SAT key.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.dao.BancoDAO;
import com.obvivia.facturable.empresa.daoimp.BancoDAOImp;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BancoBLImp implements BancoBL {
  private static Logger log = LoggerFactory.getLogger(BancoBLImp.class);
  private BancoDAO dao = new BancoDAOImp();
  
  @Override
  public BancoTO getById(Integer id, DBSessionTO session) {
    return dao.getById(id, session);
  }

  @Override
  public ArrayList<BancoTO> getByEntity(BancoTO entity, DBSessionTO session) {
    return dao.getByEntity(entity, session);
  }

  public ArrayList<BancoTO> getBancos(DBSessionTO session) {
    return dao.getBancos(session);
  }
  
  @Override
  public ResultadoWS insert(BancoTO entity, DBSessionTO session) {
    return dao.insert(entity, session);
  }

  @Override
  public ResultadoWS update(BancoTO entity, DBSessionTO session) {
    return dao.update(entity, session);
  }

  /**
   * The fallback result is built before the call so it is ready if the DAO throws
   * NotSupportedOperation. In that case the error is logged and the caller gets this object with
   * valor 0 and the exception's message. A normal DAO result is returned untouched.
   */
  @Override
  public ResultadoWS delete(BancoTO entity, DBSessionTO session) {
    ResultadoWS resultado = new ResultadoWS();
    resultado.setValor(0);
    try {
      return dao.delete(entity, session);
    } catch (NotSupportedOperation e) {
      log.error(e.getMessage(), e);
      resultado.setMensaje(e.getMessage());
    }
    return resultado;
  }

  @Override
  public String getClaveCECOBAN(String claveSAT, DBSessionTO session) {
    return dao.getClaveCECOBAN(claveSAT, session);
  }
}
