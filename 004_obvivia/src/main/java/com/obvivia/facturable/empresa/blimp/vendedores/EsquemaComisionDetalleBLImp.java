/*
 * Reads and replaces the detail rows that belong to one commission scheme, using the scheme id as
 * the parent key in EsquemaComisionDetalleDAOImp.
 */
package com.obvivia.facturable.empresa.blimp.vendedores;

import com.obvivia.facturable.empresa.daoimp.vendedores.EsquemaComisionDetalleDAOImp;
import com.obvivia.facturable.empresa.to.EsquemaComisionDetalleTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsquemaComisionDetalleBLImp {
  private EsquemaComisionDetalleDAOImp dao = new EsquemaComisionDetalleDAOImp();
  private static Logger log = LoggerFactory.getLogger(EsquemaComisionDetalleBLImp.class);
  
  public List<EsquemaComisionDetalleTO> getByEsquema(int esquemaId, DBSessionTO session) {
    return dao.getByIdPadre(esquemaId, session);
  }
  
  /**
   * Deletes all current detail rows of the scheme, then inserts each listed detail with the scheme
   * id set. The first failed insert is thrown, caught, logged and returned as resultado 0 with the
   * DAO message; an empty list returns the delete result.
   */
  public ResultadoWS insert(EsquemaComisionTO esquema,
      DBSessionTO session) {
    try {
      ResultadoWS resultado = dao.deleteByIdPadre(esquema.getIdEsquema(), session);
      for (EsquemaComisionDetalleTO partida : esquema.getDetalles()) {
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
