/*
 * Looks up colonia records through one ColoniaDAOImp created in the constructor and reused by
 * every call on the instance. Both methods pass their filter or codes straight to it.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.ColoniaDAOImp;
import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;

import java.util.ArrayList;

public class ColoniaBLImp extends AbstractDAO {

  private ColoniaDAOImp dao;

  public ColoniaBLImp() {
    dao = new ColoniaDAOImp();
  }

  public ArrayList<ColoniaTO> getColonias(ColoniaTO filtro) {
    return dao.getByEntity(filtro);
  }
  
  public ColoniaTO getByCodigoColoniaAndCodigoPostal(String codigoColonia, String codigoPostal){
    return dao.getByCodigoColoniaAndCodigoPostal(codigoColonia, codigoPostal);
  }

}
