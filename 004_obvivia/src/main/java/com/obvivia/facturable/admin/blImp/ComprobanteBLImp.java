/*
 * Reads and inserts ComprobanteTO records through one ComprobanteDAOImp built in the constructor.
 * getByEntity passes the given object to the DAO as its filter, and insertComprobante returns the
 * DAO's ResultadoWS unchanged.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.ComprobanteDAOImp;
import com.obvivia.facturable.admin.to.ComprobanteTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class ComprobanteBLImp extends AbstractDAO {

  private ComprobanteDAOImp dao;
  public ComprobanteBLImp() {
    dao = new ComprobanteDAOImp();
  }

  public ArrayList<ComprobanteTO> getByEntity(ComprobanteTO comprobante) {
    return dao.getByEntity(comprobante);
  }
  
  public ResultadoWS insertComprobante(ComprobanteTO comprobante) {
    return dao.insert(comprobante);
  }
}
