/*
 * Pass-through service for RFC records, forwarding search, lookup, save and delete to a new
 * RfcBLImp on each call. saveReceptor chooses between inserting and updating from the record's
 * idRFC.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.contabilidad.blImp.RfcBLImp;
import com.obvivia.facturable.contabilidad.to.RfcTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class RetencionesService {

  public List<RfcTO> searchReceptor(RfcTO entidad, DBSessionTO session) {
    RfcBLImp bl = new RfcBLImp();
    return bl.getByEntity(entidad, session);
  }

  public RfcTO getReceptor(int id, DBSessionTO session) {
    RfcBLImp bl = new RfcBLImp();
    return bl.getById(id, session);
  }

  public ResultadoWS saveReceptor(RfcTO op, DBSessionTO session) {
    RfcBLImp bl = new RfcBLImp();
    ResultadoWS rw;
    // An idRFC of 0 marks a new record to insert; any other value updates the existing one.
    if (op.getIdRFC() == 0) {
      rw = bl.insert(op, session);
    } else {
      rw = bl.update(op, session);
    }
    return rw;
  }

  public ResultadoWS deleteOperador(RfcTO op, DBSessionTO session) {
    RfcBLImp bl = new RfcBLImp();
    return bl.delete(op, session);
  }

}
