/*
 * Read-only lookups of relation types. The query object or key is passed, along with the caller's
 * DBSessionTO, to a single TipoRelacionSatDAOImp, and its result is returned unchanged.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.TipoRelacionSatDAOImp;
import com.obvivia.facturable.admin.to.TipoRelacionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class TipoRelacionSatBLImp {

    private TipoRelacionSatDAOImp dao = new TipoRelacionSatDAOImp();

    public ArrayList<TipoRelacionTO> getByEntity(TipoRelacionTO consulta, DBSessionTO sessionTO) {
        return dao.getByEntity(consulta, sessionTO);
    }

    public TipoRelacionTO getByClave(String clave, DBSessionTO sessionTO) {
        return dao.getByClave(clave, sessionTO);
    }
}
