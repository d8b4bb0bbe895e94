/*
 * Read-only business layer for periodicidades that forwards each lookup, including by version and
 * by clave, to one PeriodicidadDAOImp held in a field.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.PeriodicidadBL;
import com.obvivia.facturable.nomina.dao.PeriodicidadDAO;
import com.obvivia.facturable.nomina.daoImp.PeriodicidadDAOImp;
import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public class PeriodicidadBLImp implements PeriodicidadBL {

    private PeriodicidadDAO dao = new PeriodicidadDAOImp();

    @Override
    public PeriodicidadTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    @Override
    public ArrayList<PeriodicidadTO> getByEntity(PeriodicidadTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    @Override
    public ArrayList<PeriodicidadTO> getByVersion(PeriodicidadTO entity, DBSessionTO session) {
        return dao.getByVersion(entity, session);
    }

    /**
     * The parameter named nombre is passed as the clave argument of the DAO lookup together with
     * version; PeriodoBLImp.guardaPeriodoLector calls it with a periodo's descripcion and
     * idNominaCat.
     */
    @Override
    public PeriodicidadTO getByClave(String nombre, Integer version, DBSessionTO session) {
        return dao.getByClave(nombre, version, session);
    }

}
