/*
 * Read-only access to employee regimes that forwards lookups by id, by filter entity and by clave
 * to a RegimenEmpleadoDAOImp held in a field. Unlike RegimenPatronBLImp it implements
 * ReadOnlyGenericBL, so it defines no insert, update or delete.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.RegimenEmpleadoDAOImp;
import com.obvivia.facturable.nomina.to.RegimenEmpleadoTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class RegimenEmpleadoBLImp implements ReadOnlyGenericBL<RegimenEmpleadoTO> {

    private RegimenEmpleadoDAOImp dao = new RegimenEmpleadoDAOImp();

    @Override
    public RegimenEmpleadoTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    @Override
    public ArrayList<RegimenEmpleadoTO> getByEntity(RegimenEmpleadoTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    public RegimenEmpleadoTO getRegimenEmpleadoByClave(String clave, DBSessionTO session) {
        return dao.getRegimenEmpleadoByClave(clave, session);
    }

}
