/*
 * Returns the country code catalogue by delegating to a CodigoPaisDAOImp created for each call,
 * using no AbstractDAO member here.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.CodigoPaisDAOImp;
import com.obvivia.facturable.admin.to.CodigoPaisTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;

import java.util.ArrayList;

public class CodigoPaisBLImp extends AbstractDAO {

  public ArrayList<CodigoPaisTO> getCodigosPaises() {

    CodigoPaisDAOImp dao = new CodigoPaisDAOImp();
    return dao.getCodigoPaises();

  }

}
