/*
 * Business-layer facade for collaborators: every method hands its arguments and session unchanged
 * to one final ColaboradorDaoImp and returns the DAO's result, so filtering and result codes all
 * come from that DAO.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.ColaboradorDaoImp;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class ColaboradorBLImp {

  private final ColaboradorDaoImp dao = new ColaboradorDaoImp();

  public List<Colaborador> getByEntity(Colaborador filtro, DBSessionTO session){
    return dao.getByEntity(filtro, session);
  }

  public ResultadoWS insert(Colaborador to, DBSessionTO session){
    return dao.insert(to, session);
  }

  public ResultadoWS update(Colaborador to, DBSessionTO session){
    return dao.update(to, session);
  }

  public ResultadoWS delete(Colaborador to, DBSessionTO session){
    return dao.delete(to, session);
  }

  /**
   * Hands the duplicate-code lookup for codigo to the DAO and returns its list as is.
   */
  public List<Colaborador> getCodigosDuplicados(String codigo, DBSessionTO session) {
    return dao.getCodigosDuplicados(codigo, session);
  }

}
