/*
 * Reads and replaces the factor rows of one commission scheme, keyed by the scheme id through
 * EsquemaComisionFactorDAOImp.
 */
package com.obvivia.facturable.empresa.blimp.vendedores;

import com.obvivia.facturable.empresa.daoimp.vendedores.EsquemaComisionFactorDAOImp;
import com.obvivia.facturable.empresa.to.EsquemaComisionFactorTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsquemaComisionFactorBLImp {

  private EsquemaComisionFactorDAOImp dao = new EsquemaComisionFactorDAOImp();
  private static Logger log = LoggerFactory.getLogger(EsquemaComisionFactorBLImp.class);
  
  public List<EsquemaComisionFactorTO> getByEsquema(int esquemaId, DBSessionTO session) {
    return dao.getByIdPadre(esquemaId, session);
  }
  
  /**
   * Replacement is delete-then-insert: existing factors of the scheme go first, then each listed
   * factor gets the scheme id and is inserted. A failed insert stops the loop through the catch,
   * which logs it and returns resultado 0 with the DAO message; an empty list returns the delete
   * result.
   */
  public ResultadoWS insert(EsquemaComisionTO esquema,
      DBSessionTO session) {
    try {
      ResultadoWS resultado = dao.deleteByIdPadre(esquema.getIdEsquema(), session);
      for (EsquemaComisionFactorTO partida : esquema.getFactores()) {
        partida.setIdEsquema(esquema.getIdEsquema());
        resultado = dao.insert(partida, session);
        if (resultado.getResultado() == 0) throw new Exception(resultado.getMensaje());
      }
      
      return resultado;
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      return new ResultadoWS(0, 0, e.getMessage());
    }
  }        

  public ResultadoWS delete(int esquemaId, DBSessionTO session) {
    return dao.deleteByIdPadre(esquemaId, session);
  }
}
